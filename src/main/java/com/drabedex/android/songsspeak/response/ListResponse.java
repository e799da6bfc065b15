package com.drabedex.android.songsspeak.response;

import com.drabedex.android.songsspeak.domain.AgeEntity;

import java.util.List;

/**
 * 歌曲列表接口的答复：各分类及其歌曲
 */
public class ListResponse {
    private List<AgeEntity> data;

    public List<AgeEntity> getData() {
        return data;
    }
}
