package com.drabedex.android.songsspeak.domain;

import java.io.Serializable;

/**
 * 积分记录：oper 为说明，oper_point 为增减的积分，update_time 为时间（秒）
 */
public class Points implements Serializable {
    private String oper;
    private String oper_point;
    private String update_time;

    public String getOper() {
        return oper;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }

    public String getOper_point() {
        return oper_point;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
