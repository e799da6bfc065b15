package com.drabedex.module.me.contract;

import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.me.model.OrderRecord;

import java.util.List;

/**
 * 购买记录接口契约：定义购买记录列表查询接口。
 */
public interface BuyRecordApi {
    /**
     * 购买记录查询结果回调。
     */
    interface RecordListCallback {
        /**
         * 购买记录查询成功，返回记录列表和服务器时间。
         *
         * @param recordList 购买记录列表
         * @param t          服务器时间戳
         */
        void onSuccess(List<OrderRecord> recordList, String t);

        /**
         * 购买记录查询失败。
         */
        void onError();

        default void onResult(List<OrderRecord> recordList, String t) { onSuccess(recordList, t); }

        default void onFailure() { onError(); }
    }

    /**
     * 用户信息查询结果回调。
     */
    interface UserInfoCallback {
        /**
         * 用户信息查询成功。
         *
         * @param user 用户实体
         */
        void onSuccess(UserEntity user);

        /**
         * 用户信息查询失败。
         */
        void onFailure();
    }

    /**
     * 查询购买记录列表。
     *
     * @param uid      用户 ID
     * @param password 密码
     * @param callback 记录查询回调
     */
    void fetchRecords(String uid, String password, RecordListCallback callback);
}
