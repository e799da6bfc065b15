/*
 * Wraps a data array of GoodsItem entries, which can be read or replaced through its getter and
 * setter.
 */
package com.drabedex.module.me.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品列表数据。
 */
public class GoodsListData implements Serializable {
    List<GoodsItem> data;

    public List<GoodsItem> getData() {
        return data;
    }

    public void setData(List<GoodsItem> data) {
        this.data = data;
    }
}
