package com.drabedex.module.me.contract;

import com.drabedex.module.common.bean.UserEntity;

/**
 * 用户接口契约：登录、手机号注册查询、注册验证码、注册和修改密码。
 */
public interface UserApi {
    /**
     * 手机号注册查询结果回调。
     */
    interface PairCallback {
        /**
         * 服务器有答复，返回结果码和提示。
         *
         * @param retcode 结果码
         * @param msg     提示信息
         */
        void onSuccess(String retcode, String msg);

        /**
         * 请求失败。
         */
        void onError();

        default void onResult(String retcode, String msg) { onSuccess(retcode, msg); }

        default void onFailure() { onError(); }
    }

    /**
     * 发送验证码结果回调。
     */
    interface LoginCallback {
        /**
         * 服务器有答复，返回结果码和提示。
         *
         * @param retcode 结果码
         * @param msg     提示信息
         */
        void onSuccess(String retcode, String msg);

        /**
         * 请求失败。
         */
        void onError();

        default void onResult(String retcode, String msg) { onSuccess(retcode, msg); }

        default void onFailure() { onError(); }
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
         * 服务器返回失败信息（登录界面以 onError(String) 接收）。
         */
        default void onFailure(String errMsg) { onError(errMsg); }

        /**
         * 操作错误回调。
         *
         * @param errMsg 错误信息
         */
        default void onError(String errMsg) { onFailure(); }

        /**
         * 用户信息查询或更新失败（注册界面以 onError() 接收）。
         */
        default void onFailure() { onError(); }

        default void onError() {}
    }

    /**
     * 用户登录。
     *
     * @param mobile   手机号
     * @param password 密码
     * @param callback 用户信息回调
     */
    void login(String mobile, String password, UserCallback callback);

    /**
     * 查询手机号是否已注册，回调返回结果码和提示。
     */
    void checkMobileRegistered(String mobile, PairCallback callback);

    /**
     * 发送注册验证码，回调返回结果码和提示。
     */
    void sendRegisterCode(String mobile, LoginCallback callback);

    /**
     * 注册用户。
     *
     * @param mobile    手机号
     * @param password  密码
     * @param code      验证码
     * @param babyBirth 宝宝生日
     * @param babySex   宝宝性别
     * @param callback  用户信息回调
     */
    void register(String mobile, String password, String code, String babyBirth, String babySex, UserCallback callback);

    /**
     * 通过验证码修改密码。
     */
    void changePassword(String mobile, String password, String code, UserCallback callback);
}
