package com.drabedex.android.songsspeak.response;

/**
 * 积分接口的答复：retcode "0" 为成功，data.point 为新的积分
 */
public class UpdateUserPointResponse {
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
        private String point;

        public String getPoint() {
            return point;
        }
    }
}
