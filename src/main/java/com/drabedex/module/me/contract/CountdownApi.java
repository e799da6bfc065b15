package com.drabedex.module.me.contract;

/**
 * 作品删除接口契约：删除相册中的作品。
 */
public interface CountdownApi {
    /**
     * 倒计时操作结果回调。
     */
    interface CountdownCallback {
        /**
         * 删除成功。
         */
        void onSuccess();

        /**
         * 删除失败。
         */
        void onFailure();

        default void onFail() { onFailure(); }
    }

    /**
     * 删除相册中的作品。
     *
     * @param uid      用户 ID
     * @param password 密码
     * @param pid      作品 ID
     * @param callback 回调
     */
    void deleteWork(String uid, String password, long pid, CountdownCallback callback);
}
