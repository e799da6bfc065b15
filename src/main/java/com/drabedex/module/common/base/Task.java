package com.drabedex.module.common.base;

/**
 * 任务接口
 *
 */
public interface Task {
    /**
     * run when task execute
     */
    void execute();
}
