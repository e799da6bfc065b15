/*
 * One task entry with all values kept as strings, including counts and reward points. Getters
 * exist only for id, type and the done flag.
 */
package com.drabedex.module.me.model;

import java.io.Serializable;

/**
 * 任务条目。
 */
public class TaskItem implements Serializable {
    String id;
    String type;        // 任务类型
    String do_times;    // 已完成次数
    String is_done;     // 是否已完成
    String task_point;  // 任务奖励积分
    String task_max_times; // 最大完成次数
    String task_title;  // 任务标题
    String create_at;   // 创建时间

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }


    /**
     * Returns the raw is_done string, not a boolean, so callers compare its text.
     */
    public String isDone() {
        return is_done;
    }
}
