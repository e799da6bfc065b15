/*
 * Order detail payload: the goods item, the purchase record stored under the JSON key code, and
 * server time t, which has no getter.
 */
package com.drabedex.module.me.model;

import java.io.Serializable;

/**
 * 订单详情实体。
 */
public class OrderDetail implements Serializable {
    GoodsItem goods;
    PurchaseRecord code;
    String t;

    public GoodsItem getGoods() {
        return goods;
    }

    public void setGoods(GoodsItem goods) {
        this.goods = goods;
    }

    public PurchaseRecord getCode() {
        return code;
    }

    public void setCode(PurchaseRecord code) {
        this.code = code;
    }

}
