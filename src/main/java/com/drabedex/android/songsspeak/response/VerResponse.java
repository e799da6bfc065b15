package com.drabedex.android.songsspeak.response;

import com.drabedex.android.songsspeak.domain.ClientVersion;

/**
 * 版本接口的答复
 */
public class VerResponse {
    private ClientVersion data;

    public ClientVersion getData() {
        return data;
    }
}
