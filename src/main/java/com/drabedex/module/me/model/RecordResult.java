/*
 * Adds the RecordData payload to BaseResult's common response fields.
 */
package com.drabedex.module.me.model;

import com.drabedex.module.common.bean.BaseResult;

/**
 * 购买记录列表接口响应。
 */
public class RecordResult extends BaseResult {

    RecordData data;


    public RecordData getData() {
        return data;
    }

}
