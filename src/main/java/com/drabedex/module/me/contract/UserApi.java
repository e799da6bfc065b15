package com.drabedex.module.me.contract;

import com.drabedex.module.common.bean.UserEntity;

/**
 * 用户接口契约：定义用户配对、登录、注册、信息拉取和更新接口。
 */
public interface UserApi {
    /**
     * 用户配对结果回调。
     */
    interface PairCallback {
        /**
         * 用户配对成功，返回 uid 和密码。
         *
         * @param uid      用户 ID
         * @param password 密码
         */
        void onSuccess(String uid, String password);

        /**
         * 用户配对失败。
         */
        void onFailure();
    }

    /**
     * 用户登录结果回调。
     */
    interface LoginCallback {
        /**
         * 用户登录成功，返回用户 ID 和密码。
         *
         * @param uid      用户 ID
         * @param password 密码
         */
        void onSuccess(String uid, String password);

        /**
         * 用户登录失败。
         */
        void onFailure();
    }

    /**
     * 用户信息回调。
     */
    interface UserCallback {
        /**
         * 用户信息查询或更新成功，返回用户实体。
         *
         * @param user 用户实体
         */
        void onSuccess(UserEntity user);

        /**
         * 用户信息查询或更新失败。
         */
        void onFailure();

        /**
         * 操作错误回调。
         *
         * @param errMsg 错误信息
         */
        void onError(String errMsg);
    }

    /**
     * 请求设备配对，获取 uid 和密码。
     *
     * @param uuid     设备 UUID
     * @param callback 配对回调
     */
    void requestPair(String uuid, PairCallback callback);

    /**
     * 用户登录。
     *
     * @param phone    手机号
     * @param callback 登录回调
     */
    void login(String phone, LoginCallback callback);

    /**
     * 查询用户信息。
     *
     * @param uid      用户 ID
     * @param password 密码
     * @param callback 用户信息回调
     */
    void fetchUser(String uid, String password, UserCallback callback);

    /**
     * 更新用户信息。
     *
     * @param uid      用户 ID
     * @param password 密码
     * @param fields   要更新的字段
     * @param callback 用户信息回调
     */
    void updateUser(String uid, String password, String fields, UserCallback callback);

    /**
     * 注册用户。
     *
     * @param uid      用户 ID
     * @param password 密码
     * @param code     验证码
     * @param name     用户名
     * @param phone    手机号
     * @param callback 用户信息回调
     */
    void register(String uid, String password, String code, String name, String phone, UserCallback callback);
}
