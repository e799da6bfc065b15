package com.drabedex.module.me.contract;

import com.drabedex.module.common.bean.PointEntity;

import java.util.List;

/**
 * 用户积分记录接口契约：定义用户积分记录查询接口。
 */
public interface PointApi {
    /**
     * 用户积分记录查询结果回调。
     */
    interface PointCallback {
        /**
         * 积分记录查询成功，返回积分条目列表和服务器时间。
         *
         * @param recordList 积分记录列表
         * @param t          服务器时间戳
         */
        default void onSuccess(List<PointEntity> recordList, String t) { onLoaded(recordList, t); }

        default void onLoaded(List<PointEntity> recordList, String t) { onPointsLoaded(recordList, t); }

        default void onPointsLoaded(List<PointEntity> recordList, String t) {}

        /**
         * 积分记录查询失败。
         */
        void onError();

        default void onFail() { onError(); }
    }

    /**
     * 查询用户积分记录。
     *
     * @param type     页码
     * @param uid      用户 ID
     * @param password 密码
     * @param callback 积分记录回调
     */
    void requestPoints(int type, String uid, String password, PointCallback callback);
}
