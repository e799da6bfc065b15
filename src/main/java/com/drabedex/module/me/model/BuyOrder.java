/*
 * One redeemed order as parsed from JSON: goods, redemption code, uid, id and create_at. Getters
 * exist only for goods, code and creation time.
 */
package com.drabedex.module.me.model;

import com.drabedex.module.common.bean.GoodsEntity;

import java.io.Serializable;

/**
 * 购买订单条目（含商品实体）。
 */
public class BuyOrder implements Serializable {
    GoodsEntity goods;
    String code;
    String uid;
    long id;
    String create_at;

    public GoodsEntity getGoods() {
        return goods;
    }

    public String getCode() {
        return code;
    }

    public String getCreateAt() {
        return create_at;
    }

}
