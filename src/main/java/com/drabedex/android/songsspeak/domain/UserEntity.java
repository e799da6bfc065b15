/*
 * Serializable holder for one user account record: package-private fields, each with a getter and
 * a setter and no logic. Apart from uid, every value is kept as a String, including
 * numeric-looking ones such as point, vip and the time fields, so any parsing or formatting is
 * left to the code that reads them.
 */
package com.drabedex.android.songsspeak.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding, removing or retyping a field changes it. No field is transient, so each field, password
 * included, is written into the serialized form.
 */
public class UserEntity implements Serializable {
    /**
     * The fields have package access, so code in this package can read or write them directly
     * without going through the setters.
     */
    String appname;
    String avater;
    String baby_birth;
    String baby_name;
    String baby_nikename;
    String baby_sex;
    String create_ip;
    String create_time;
    String email;
    String last_ip;
    String last_login;
    String mobile;
    String nikename;
    /**
     * Held as a String exactly as it was set; this class neither transforms nor clears it.
     */
    String password;
    String point;
    /**
     * The only int field, so it reads as 0 until it is set, while every String field reads as null
     * until it is set.
     */
    int uid;
    String username;
    String vip;
    String vip_time;
    String vip_time2;

    public String getAppname() {
        return appname;
    }

    public String getAvater() {
        return avater;
    }

    public String getBaby_birth() {
        return baby_birth;
    }

    public String getBaby_name() {
        return baby_name;
    }

    public String getBaby_nikename() {
        return baby_nikename;
    }

    public String getBaby_sex() {
        return baby_sex;
    }

    public String getCreate_ip() {
        return create_ip;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getEmail() {
        return email;
    }

    public String getLast_ip() {
        return last_ip;
    }

    public String getLast_login() {
        return last_login;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNikename() {
        return nikename;
    }

    public String getPassword() {
        return password;
    }

    public String getPoint() {
        return point;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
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

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public void setBaby_birth(String baby_birth) {
        this.baby_birth = baby_birth;
    }

    public void setBaby_name(String baby_name) {
        this.baby_name = baby_name;
    }

    public void setBaby_nikename(String baby_nikename) {
        this.baby_nikename = baby_nikename;
    }

    public void setBaby_sex(String baby_sex) {
        this.baby_sex = baby_sex;
    }

    public void setCreate_ip(String create_ip) {
        this.create_ip = create_ip;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLast_ip(String last_ip) {
        this.last_ip = last_ip;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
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
}
