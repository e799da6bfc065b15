/*
 * Data part of a goods response, filled from the JSON keys goods, buy_list and t. All values are
 * read back through plain getters.
 */
package com.drabedex.module.me.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品购买数据。
 */
public class GoodsBuyData implements Serializable {
    List<GoodsItem> goods;          // 商品列表
    List<PurchaseRecord> buy_list;  // 购买记录列表
    String t;                       // 服务器时间戳

    /**
     * 获取商品列表。
     *
     * @return List<GoodsItem>
     */

    public List<GoodsItem> getGoods() {
        return goods;
    }
    /**
     * Returns the raw server time string t, so callers must parse it for any comparison.
     */
    public String getServerTime() {
        return t;
    }

    /**
     * 获取购买记录列表。
     *
     * @return List<PurchaseRecord>
     */
    public List<PurchaseRecord> getBuyList() {
        return buy_list;
    }
}
