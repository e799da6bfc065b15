package com.umeng.socialize.bean;

/**
 * Stand-in for umeng's share SDK (not served): the platforms a share can go to.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
