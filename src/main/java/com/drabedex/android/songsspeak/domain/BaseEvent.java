package com.drabedex.android.songsspeak.domain;

/**
 * EventBus 消息：tag 区分消息种类，msg 为内容（均为文本）
 */
public class BaseEvent {
    private String tag;
    private String msg;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
