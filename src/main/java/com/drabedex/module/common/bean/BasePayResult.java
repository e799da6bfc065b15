package com.drabedex.module.common.bean;

/**
 * 支付接口结果的公共部分
 */
public class BasePayResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
