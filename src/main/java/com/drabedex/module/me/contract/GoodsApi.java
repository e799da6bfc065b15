package com.drabedex.module.me.contract;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.me.model.GoodsItem;
import com.drabedex.module.me.model.PurchaseRecord;

import java.util.List;

/**
 * 商品接口契约：定义商品列表、购买记录查询和兑换购买请求。
 */
public interface GoodsApi {
    /**
     * 商品列表查询结果回调。
     */
    interface GoodsListCallback {
        /**
         * 商品列表查询成功，返回关联歌曲、商品列表和服务器时间。
         *
         * @param song   关联歌曲
         * @param goods  商品列表
         * @param t      服务器时间戳
         */
        void onSuccess(SongEntity song, List<GoodsItem> goods, String t);

        /**
         * 商品列表查询失败。
         */
        void onError();

        default void onFailure() { onError(); }
    }

    /**
     * 购买记录查询结果回调。
     */
    interface BuyListCallback {
        /**
         * 购买记录查询成功，返回购买记录列表和服务器时间。
         *
         * @param buyList 购买记录列表
         * @param t       服务器时间戳
         */
        default void onSuccess(List<PurchaseRecord> buyList, String t) { onResult(buyList, t); }

        default void onResult(List<PurchaseRecord> buyList, String t) {}

        /**
         * 购买记录查询失败。
         */
        void onError();

        default void onFailure() { onError(); }
    }

    /**
     * 兑换购买结果回调。
     */
    interface BuyCallback {
        /**
         * 兑换购买成功，返回购买记录、服务器时间和结果码。
         *
         * @param buyRecord 购买记录
         * @param t         服务器时间戳
         * @param retcode   结果码
         */
        void onResult(PurchaseRecord buyRecord, String t, String retcode);

        /**
         * 兑换购买失败。
         */
        void onError();

        default void onFailure() { onError(); }
    }

    /**
     * 请求商品列表。
     *
     * @param callback 商品列表回调
     */
    void requestGoodsList(GoodsListCallback callback);

    /**
     * 请求购买记录列表。
     *
     * @param uid      用户 ID
     * @param password 密码
     * @param callback 购买记录回调
     */
    void requestBuyList(String uid, String password, BuyListCallback callback);

    /**
     * 请求兑换购买。
     *
     * @param uid      用户 ID
     * @param password 密码
     * @param code     兑换码
     * @param callback 兑换购买回调
     */
    void requestBuy(String uid, String password, String code, BuyCallback callback);
}
