package com.drabedex.module.common.bean;

/**
 * 兑换码记录
 */
public class ExchangeCodeEntity {

    private String create_at;
    private GoodsEntity goods;

    public String getCreate_at() {
        return create_at;
    }

    public GoodsEntity getGoods() {
        return goods;
    }
}
