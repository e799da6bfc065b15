package com.drabedex.module.common.bean;

/**
 * 接口结果 {retcode, msg, data}
 */
public class GsonResult {

    private String retcode;
    private String msg;
    private DataResult data;

    public String getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public DataResult getData() {
        return data;
    }
}
