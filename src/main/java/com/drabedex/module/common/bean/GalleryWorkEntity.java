package com.drabedex.module.common.bean;

import java.io.Serializable;

/**
 * 作品
 */
public class GalleryWorkEntity implements Serializable {

    private long id;
    private String title;
    private String like_num;
    private String pics;
    private String pic;
    private String status;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLike_num() {
        return like_num;
    }

    public String getPics() {
        return pics;
    }

    public String getPic() {
        return pic;
    }

    public String getStatus() {
        return status;
    }
}
