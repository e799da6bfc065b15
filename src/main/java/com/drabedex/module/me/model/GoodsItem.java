/*
 * A shop goods entry read from JSON with string fields for id, name, images, point price, purchase
 * link and start and end times. It also has a status int that starts at 0 and is changed through
 * setStatus.
 */
package com.drabedex.module.me.model;

import java.io.Serializable;

/**
 * 商品条目。
 */
public class GoodsItem implements Serializable {
    String id;                  // 商品 ID
    String name;                // 商品名称
    String img;                 // 商品大图
    String img_s;               // 商品小图
    String point;               // 积分价格
    String shop_good_url;       // 商品购买链接
    String start_time;          // 开始时间
    String end_time;            // 截止时间
    String[] imgs;              // 图片列表
    //页面展示状态
    int status = 0;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getImgS() {
        return img_s;
    }

    /**
     * The point price is a string, so callers must convert it before doing arithmetic.
     */
    public String getPoint() {
        return point;
    }

    public String getEndTime() {
        return end_time;
    }

    public String getShopGoodUrl() {
        return shop_good_url;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Lets display code mark the item's state after parsing. The value starts at 0.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
