package com.drabedex.android.songsspeak.response;

import com.drabedex.android.songsspeak.domain.UserEntity;

/**
 * 用户接口的答复：retcode "0" 为成功，data.user 为用户
 */
public class UpdateUserResponse {
    private String retcode;
    private String msg;
    private Data data;

    public String getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private UserEntity user;

        public UserEntity getUser() {
            return user;
        }
    }
}
