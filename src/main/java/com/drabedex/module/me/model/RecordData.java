/*
 * Holds the server time t and the buy_list of order records, each returned as parsed.
 */
package com.drabedex.module.me.model;

import java.io.Serializable;
import java.util.List;

/**
 * 购买记录列表数据。
 */
public class RecordData implements Serializable {
    String t;
    List<OrderRecord> buy_list;

    public List<OrderRecord> getBuyList() {
        return buy_list;
    }

    public String getServerTime() {
        return t;
    }
}
