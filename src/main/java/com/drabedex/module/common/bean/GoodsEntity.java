package com.drabedex.module.common.bean;

import java.io.Serializable;

/**
 * 商品
 */
public class GoodsEntity implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
