/*
 * Holds the buy_list array of a code-pay list response. ShopCodePayApiImpl passes it on to
 * PayListCallback.
 */
package com.drabedex.module.me.model;

import java.io.Serializable;
import java.util.List;

/**
 * 购买记录列表数据。
 */
public class BuyListInfo implements Serializable {
    List<BuyOrder> buy_list;

    public List<BuyOrder> getBuyList() {
        return buy_list;
    }

}
