package com.drabedex.module.common.bean;

/**
 * 积分记录；type 1 = 日期标题行，0 = 记录行
 */
public class PointEntity {

    public int type;
    private String uid;
    private String oper;
    private String oper_point;
    private String update_time;
    private String date_time;

    public PointEntity(int type, String uid, String oper, String oper_point, String date_time, String update_time) {
        this.type = type;
        this.uid = uid;
        this.oper = oper;
        this.oper_point = oper_point;
        this.date_time = date_time;
        this.update_time = update_time;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getOper() {
        return oper;
    }

    public String getOper_point() {
        return oper_point;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
