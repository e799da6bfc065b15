package com.drabedex.module.me.model.bean;

/**
 * VIP 商品的价格（app/shop/goods_list）。
 */
public class GoodsPrice {
    String id;              // 商品 ID
    String market_price;    // 原价
    String sale_price;      // 售价

    public String getGoodsId() {
        return id;
    }

    public String getMarketPrice() {
        return market_price;
    }

    public String getSalePrice() {
        return sale_price;
    }
}
