/*
 * Adds the GoodsBuyData payload to BaseResult's common response fields.
 */
package com.drabedex.module.me.model;

import com.drabedex.module.common.bean.BaseResult;

/**
 * 商品购买数据接口响应。
 */
public class GoodsBuyDataResult extends BaseResult {

    GoodsBuyData data;

    public GoodsBuyData getData() {
        return data;
    }
}
