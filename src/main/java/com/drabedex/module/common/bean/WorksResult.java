package com.drabedex.module.common.bean;

import java.util.List;

public class WorksResult {

    private List<GalleryWorkEntity> pics;

    public List<GalleryWorkEntity> getPics() {
        return pics;
    }
}
