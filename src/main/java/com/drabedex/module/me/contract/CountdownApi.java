package com.drabedex.module.me.contract;

/**
 * 倒计时接口契约：定义开启倒计时服务接口。
 */
public interface CountdownApi {
    /**
     * 倒计时操作结果回调。
     */
    interface CountdownCallback {
        /**
         * 倒计时开始成功。
         */
        void onFinish();

        /**
         * 倒计时操作失败。
         */
        void onFailure();
    }

    /**
     * 开启倒计时服务。
     *
     * @param source   来源标识
     * @param goodsId  商品 ID
     * @param status   状态
     * @param callback 倒计时回调
     */
    void requestCountdown(String source, String goodsId, long status, CountdownCallback callback);
}
