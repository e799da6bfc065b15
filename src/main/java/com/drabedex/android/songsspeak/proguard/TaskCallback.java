package com.drabedex.android.songsspeak.proguard;

/**
 * 任务结果回调。任务结束时按 (任务 id, 结果) 调用三个结果方法（1 成功，7 无网络，其余失败），
 * 实现者只需覆写自己用的那个；下载任务另报进度。
 */
public interface TaskCallback {

    default void onTaskResult(int taskId, int result) {
    }

    default void onResult(int taskId, int result) {
    }

    default void onTaskFinished(int taskId, int result) {
    }

    default void onProgressChanged(int progress, int total) {
    }
}
