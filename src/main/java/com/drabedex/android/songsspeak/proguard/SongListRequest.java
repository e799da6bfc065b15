package com.drabedex.android.songsspeak.proguard;

import com.drabedex.android.songsspeak.client.ApiRequest;
import com.drabedex.android.songsspeak.response.ListResponse;

/**
 * 列表 3481 的分类和歌曲
 */
public class SongListRequest extends ApiRequest<ListResponse> {

    @Override
    public String getPath() {
        return "api/lists/3481";
    }

    @Override
    public Class<ListResponse> getResponseClass() {
        return ListResponse.class;
    }
}
