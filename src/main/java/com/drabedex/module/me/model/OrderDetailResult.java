/*
 * Adds the OrderDetail payload to BaseResult's common response fields.
 */
package com.drabedex.module.me.model;

import com.drabedex.module.common.bean.BaseResult;

/**
 * 订单详情接口响应。
 */
public class OrderDetailResult extends BaseResult {
    OrderDetail data;


    public OrderDetail getData() {
        return data;
    }

}
