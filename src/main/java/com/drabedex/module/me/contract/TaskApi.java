package com.drabedex.module.me.contract;

import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.me.model.TaskItem;

import java.util.List;

/**
 * 任务接口契约：定义任务列表查询、领取任务奖励和完成任务操作。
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
    }

    /**
     * 任务操作结果回调。
     */
    interface TaskCallback {
        /**
         * 任务操作成功，返回用户信息、token 和记录库版本。
         *
         * @param user     用户实体
         * @param token    令牌
         * @param dbVersion 记录库版本
         */
        void onSuccess(UserEntity user, String token, String dbVersion);

        /**
         * 任务操作失败。
         */
        void onFailure();
    }

    /**
     * 领取任务奖励结果回调。
     */
    interface TaskRewardCallback {
        /**
         * 领取任务奖励成功，返回用户信息、token 和记录库版本。
         *
         * @param user     用户实体
         * @param token    令牌
         * @param dbVersion 记录库版本
         */
        void onSuccess(UserEntity user, String token, String dbVersion);

        /**
         * 领取任务奖励失败。
         */
        void onFailure();
    }

    /**
     * 请求任务列表。
     *
     * @param user     用户实体
     * @param callback 任务列表回调
     */
    void requestTaskList(UserEntity user, TaskListCallback callback);

    /**
     * 请求领取任务奖励。
     *
     * @param user     用户实体
     * @param callback 任务奖励回调
     */
    void requestReward(UserEntity user, TaskRewardCallback callback);

    /**
     * 完成任务。
     *
     * @param user          用户实体
     * @param taskType      任务类型
     * @param loginPassword 登录密码
     * @param callback      任务回调
     */
    void completeTask(UserEntity user, String taskType, String loginPassword, TaskCallback callback);
}
