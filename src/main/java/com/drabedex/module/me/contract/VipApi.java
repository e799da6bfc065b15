package com.drabedex.module.me.contract;

import com.drabedex.module.common.bean.UserEntity;

/**
 * VIP 接口契约：定义 VIP 开通和时长更新接口。
 */
public interface VipApi {
    /**
     * VIP 操作结果回调。
     */
    interface VipCallback {
        /**
         * VIP 操作成功，返回用户信息、token、密码和服务器时间。
         *
         * @param user     用户实体
         * @param token    令牌
         * @param password 密码
         * @param t        服务器时间戳
         */
        void onSuccess(UserEntity user, String token, String password, String t);

        /**
         * VIP 操作失败。
         */
        void onFailure();
    }

    /**
     * 开通或更新 VIP。
     *
     * @param vipType  VIP 类型
     * @param user     用户实体
     * @param money    金额
     * @param payType  支付方式
     * @param callback VIP 回调
     */
    void updateVip(int vipType, UserEntity user, String money, String payType, VipCallback callback);
}
