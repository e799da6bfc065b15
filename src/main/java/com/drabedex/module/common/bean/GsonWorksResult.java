package com.drabedex.module.common.bean;

/**
 * 作品接口的结果
 */
public class GsonWorksResult {

    private String retcode;
    private String msg;
    private WorksResult pics;

    public String getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public WorksResult getPics() {
        return pics;
    }
}
