package com.drabedex.module.common.bean;

/**
 * 版本接口 (ver/{id}) 的结果
 */
public class ClientVersion {

    private String ads_qq;
    private String ads_1;
    private String ads_2;
    private String ads_3;
    private String ads_baidu;
    private String ads;
    private String softname;
    private String android_version;
    private String android_downurl;
    private String introduction;
    private String ads_interval;
    private String ads_baidux;
    private String ads_kaiping;
    private String ads_kaiping_link;
    private String ads_kaiping_start_time;
    private String ads_kaiping_end_time;
    private String list_ver;

    public String getAds_qq() {
        return ads_qq;
    }

    public String getAds_1() {
        return ads_1;
    }

    public String getAds_2() {
        return ads_2;
    }

    public String getAds_3() {
        return ads_3;
    }

    public String getAds_baidu() {
        return ads_baidu;
    }

    public String getAds() {
        return ads;
    }

    public String getSoftname() {
        return softname;
    }

    public String getAndroid_version() {
        return android_version;
    }

    public String getAndroid_downurl() {
        return android_downurl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getAds_interval() {
        return ads_interval;
    }

    public String getAds_baidux() {
        return ads_baidux;
    }

    public String getAds_kaiping() {
        return ads_kaiping;
    }

    public String getAds_kaiping_link() {
        return ads_kaiping_link;
    }

    public String getAds_kaiping_start_time() {
        return ads_kaiping_start_time;
    }

    public String getAds_kaiping_end_time() {
        return ads_kaiping_end_time;
    }

    public String getList_ver() {
        return list_ver;
    }

    public void setAds_qq(String ads_qq) {
        this.ads_qq = ads_qq;
    }

    public void setAds_1(String ads_1) {
        this.ads_1 = ads_1;
    }

    public void setAds_2(String ads_2) {
        this.ads_2 = ads_2;
    }

    public void setAds_3(String ads_3) {
        this.ads_3 = ads_3;
    }
}
