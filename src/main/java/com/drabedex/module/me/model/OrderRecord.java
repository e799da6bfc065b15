/*
 * One membership purchase record with string fields parsed from JSON. Getters exist only for goods
 * id, order id and creation time. Creation time also has a setter, so callers can rewrite it after
 * parsing.
 */
package com.drabedex.module.me.model;

import java.io.Serializable;

/**
 * 会员购买记录条目。
 */
public class OrderRecord implements Serializable {
    private String id;
    private String uid;
    private String goods_id;
    private String order_id;
    private String payment;
    private String status;
    private String source;
    private String create_at;

    public String getGoodsId() {
        return goods_id;
    }

    public String getOrderId() {
        return order_id;
    }

    public String getCreateAt() {
        return create_at;
    }

    public void setCreateAt(String create_at) {
        this.create_at = create_at;
    }
}
