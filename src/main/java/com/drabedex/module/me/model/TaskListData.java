/*
 * Holds the task_list array parsed from a task list response.
 */
package com.drabedex.module.me.model;

import java.io.Serializable;
import java.util.List;

/**
 * 任务列表数据。
 */
public class TaskListData implements Serializable {
    List<TaskItem> task_list;

    public List<TaskItem> getTaskList() {
        return task_list;
    }
}
