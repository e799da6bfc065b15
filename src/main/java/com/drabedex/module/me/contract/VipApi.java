package com.drabedex.module.me.contract;

import com.drabedex.module.common.bean.UserEntity;

/**
 * VIP 接口契约：用积分兑换免广告（VIP）天数。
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
         * @param t        服务器时间戳
         * @param retcode  结果码
         * @param msg      提示信息
         */
        void onResult(UserEntity user, String t, String retcode, String msg);

        /**
         * VIP 操作失败。
         */
        void onFail();
    }

    /**
     * 积分兑换 VIP（去广告）天数。
     *
     * @param days      天数
     * @param user      用户实体
     * @param oper      操作说明
     * @param operPoint 扣除积分（带符号）
     * @param callback  VIP 回调
     */
    void exchangeVip(int days, UserEntity user, String oper, String operPoint, VipCallback callback);
}
