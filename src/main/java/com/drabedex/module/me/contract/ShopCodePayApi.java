package com.drabedex.module.me.contract;

import com.drabedex.module.common.bean.GoodsEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.me.model.BuyOrder;

import java.util.List;

/**
 * 兑换码支付接口契约：定义兑换码支付和支付列表查询接口。
 */
public interface ShopCodePayApi {
    /**
     * 兑换码支付结果回调。
     */
    interface PayCallback {
        /**
         * 兑换码支付有结果，返回用户信息、商品信息、服务器时间、结果码和提示信息（结果码非成功时用户与商品为 null）。
         *
         * @param user    更新后的用户
         * @param goods   关联商品
         * @param t       服务器时间戳
         * @param retcode 结果码
         * @param msg     提示信息
         */
        void onSuccess(UserEntity user, GoodsEntity goods, String t, String retcode, String msg);

        /**
         * 兑换码支付失败。
         */
        void onFailure();
    }

    /**
     * 兑换码支付列表查询结果回调。
     */
    interface PayListCallback {
        /**
         * 兑换码支付列表查询成功，返回购买记录列表。
         *
         * @param buyList 购买记录列表
         */
        void onSuccess(List<BuyOrder> buyList);

        /**
         * 兑换码支付列表查询失败。
         */
        void onFailure();
    }

    /**
     * 请求兑换码支付。
     *
     * @param uid      用户 ID
     * @param password 密码
     * @param code     兑换码
     * @param callback 兑换码支付回调
     */
    void requestCodePay(String uid, String password, String code, PayCallback callback);

    /**
     * 请求兑换码支付列表。
     *
     * @param uid      用户 ID
     * @param password 密码
     * @param callback 支付列表回调
     */
    void requestPayList(String uid, String password, PayListCallback callback);
}
