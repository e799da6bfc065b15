/*
 * Adds the TaskListData payload to BaseResult's common response fields.
 */
package com.drabedex.module.me.model;

import com.drabedex.module.common.bean.BaseResult;

/**
 * 任务列表接口响应。
 */
public class TaskListResult extends BaseResult {

    TaskListData data;

    public TaskListData getData() {
        return data;
    }
}
