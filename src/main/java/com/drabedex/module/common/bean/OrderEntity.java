package com.drabedex.module.common.bean;

/**
 * 购买记录
 */
public class OrderEntity {

    private String status;
    private int goods_id;
    private String create_at;

    public String getStatus() {
        return status;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getCreate_at() {
        return create_at;
    }
}
