package com.drabedex.module.common.bean;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * 登录用户 (LitePal 表 UserEntity，第一行即当前用户)，字段名同服务器 JSON。
 */
public class UserEntity extends DataSupport implements Serializable {

    private String uid;
    private String mobile;
    private String username;
    private String nikename;
    private String password;
    private String email;
    private String point;
    private String vip;
    private String vip_time;
    private String vip_time2;
    private String baby_name;
    private String baby_birth;
    private String baby_sex;
    private String baby_nikename;
    private String avater;
    private String sign_days;

    public String getUid() {
        return uid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getPoint() {
        return point;
    }

    public String getVip() {
        return vip;
    }

    public String getVip_time() {
        return vip_time;
    }

    public String getVip_time2() {
        return vip_time2;
    }

    public String getBaby_birth() {
        return baby_birth;
    }

    public String getBaby_sex() {
        return baby_sex;
    }

    public String getBaby_nikename() {
        return baby_nikename;
    }

    public String getAvater() {
        return avater;
    }

    public String getSign_days() {
        return sign_days;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setVip_time(String vip_time) {
        this.vip_time = vip_time;
    }

    public void setVip_time2(String vip_time2) {
        this.vip_time2 = vip_time2;
    }

    public void setBaby_name(String baby_name) {
        this.baby_name = baby_name;
    }

    public void setBaby_birth(String baby_birth) {
        this.baby_birth = baby_birth;
    }

    public void setBaby_sex(String baby_sex) {
        this.baby_sex = baby_sex;
    }

    public void setBaby_nikename(String baby_nikename) {
        this.baby_nikename = baby_nikename;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }
}
