package com.drabedex.android.songsspeak.proguard;

import com.drabedex.android.songsspeak.client.ApiRequest;
import com.drabedex.android.songsspeak.response.VerResponse;

/**
 * 版本与广告设置（列表 3481）
 */
public class VersionRequest extends ApiRequest<VerResponse> {

    @Override
    public String getPath() {
        return "api/ver/3481";
    }

    @Override
    public Class<VerResponse> getResponseClass() {
        return VerResponse.class;
    }
}
