package com.drabedex.module.common.bean;

import java.util.List;

/**
 * 接口结果中的 data
 */
public class DataResult {

    private UserEntity user;
    private String avater;
    private String point;
    private List<PointEntity> points;
    private String t;
    private GoodsEntity goods;
    private List<OrderEntity> buy_list;

    public UserEntity getUser() {
        return user;
    }

    public String getAvater() {
        return avater;
    }

    public String getPoint() {
        return point;
    }

    public List<PointEntity> getPoints() {
        return points;
    }

    public String getT() {
        return t;
    }

    public GoodsEntity getGoods() {
        return goods;
    }

    public List<OrderEntity> getBuy_list() {
        return buy_list;
    }
}
