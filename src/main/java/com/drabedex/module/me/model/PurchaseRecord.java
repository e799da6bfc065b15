package com.drabedex.module.me.model;

import java.io.Serializable;

/**
 * 商品购买记录条目。
 */
public class PurchaseRecord implements Serializable {
    String id;          // 记录 ID
    String goods_id;    // 商品 ID
    String code;        // 兑换码
    String is_buy;      // 是否已购买
    String buy_at;      // 购买时间
    String create_at;   // 创建时间

    public String getCode() {
        return code;
    }

    public String getGoodsId() {
        return goods_id;
    }
}
