package com.drabedex.module.common.bean;

/**
 * 接口结果的公共部分
 */
public class BaseResult {

    private String retcode;

    public String getRetcode() {
        return retcode;
    }
}
