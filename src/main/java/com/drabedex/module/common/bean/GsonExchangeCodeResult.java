package com.drabedex.module.common.bean;

/**
 * 兑换码列表接口的结果
 */
public class GsonExchangeCodeResult {

    private String retcode;
    private ExchangeCodeData data;

    public String getRetcode() {
        return retcode;
    }

    public ExchangeCodeData getData() {
        return data;
    }
}
