package com.drabedex.module.common.bean;

import java.io.Serializable;

public class CatContentsBean implements Serializable {

    private String title;
    private String playurl_h;

    public String getTitle() {
        return title;
    }

    public String getPlayurl_h() {
        return playurl_h;
    }
}
