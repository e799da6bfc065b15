package com.drabedex.module.common.bean;

/**
 * EventBus 消息
 */
public class MessageEvent {

    private String msg;

    public MessageEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
