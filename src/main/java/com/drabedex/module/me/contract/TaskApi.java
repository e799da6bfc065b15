package com.drabedex.module.me.contract;

import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.me.model.TaskItem;

import java.util.List;

/**
 * 任务接口契约：任务列表查询、每日签到和增减积分。
 */
public interface TaskApi {
    /**
     * 任务列表查询结果回调。
     */
    interface TaskListCallback {
        /**
         * 任务列表查询成功，返回任务列表。
         *
         * @param taskList 任务条目列表
         */
        void onSuccess(List<TaskItem> taskList);

        /**
         * 任务列表查询失败。
         */
        void onFailure();

        default void onResult(List<TaskItem> taskList) { onSuccess(taskList); }

        default void onFail() { onFailure(); }
    }

    /**
     * 任务操作结果回调。
     */
    interface TaskCallback {
        /**
         * 任务操作成功，返回用户信息、返回码和服务器消息。
         *
         * @param user     用户实体
         * @param retcode  返回码（"0" 为成功）
         * @param msg      服务器消息
         */
        void onSuccess(UserEntity user, String retcode, String msg);

        /**
         * 任务操作失败。
         */
        void onFailure();

        default void onResult(UserEntity user, String retcode, String msg) { onSuccess(user, retcode, msg); }

        default void onFail() { onFailure(); }
    }

    /**
     * 领取任务奖励结果回调。
     */
    interface TaskRewardCallback {
        /**
         * 领取任务奖励成功，返回用户信息、返回码和服务器消息。
         *
         * @param user     用户实体
         * @param retcode  返回码（"0" 为成功）
         * @param msg      服务器消息
         */
        void onSuccess(UserEntity user, String retcode, String msg);

        /**
         * 领取任务奖励失败。
         */
        void onFailure();

        default void onResult(UserEntity user, String retcode, String msg) { onSuccess(user, retcode, msg); }

        default void onFail() { onFailure(); }
    }

    /**
     * 请求任务列表。
     *
     * @param user     用户实体
     * @param callback 任务列表回调
     */
    void getTaskList(UserEntity user, TaskListCallback callback);

    /**
     * 每日签到，领取签到奖励。
     *
     * @param user     用户实体
     * @param callback 任务奖励回调
     */
    void signIn(UserEntity user, TaskRewardCallback callback);

    /**
     * 增减积分。
     *
     * @param user      用户实体
     * @param oper      操作说明
     * @param operPoint 积分（带符号）
     * @param callback  任务回调
     */
    void addPoint(UserEntity user, String oper, String operPoint, TaskCallback callback);
}
