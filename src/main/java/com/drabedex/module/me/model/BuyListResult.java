/*
 * Adds the data object to BaseResult, whose retcode ShopCodePayApiImpl checks before reading data.
 */
package com.drabedex.module.me.model;

import com.drabedex.module.common.bean.BaseResult;

/**
 * 购买记录列表接口响应。
 */
public class BuyListResult extends BaseResult {
    BuyListInfo data;

    public BuyListInfo getData() {
        return data;
    }

}
