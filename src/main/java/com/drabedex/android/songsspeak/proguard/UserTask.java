package com.drabedex.android.songsspeak.proguard;

import android.content.Context;

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.response.UpdateUserResponse;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 答复为用户的用户接口：retcode "0" 为成功，成功时保存返回的用户
 */
abstract class UserTask<P> extends BaseTask<P> {
    UpdateUserResponse response;

    UserTask(TaskCallback callback, Context context, int taskId) {
        super(callback, context, taskId);
    }

    boolean call(String path, Map<String, String> params) throws Exception {
        params.put("appname", "3481");
        response = post(context, path, params, UpdateUserResponse.class);
        return saved();
    }

    boolean saved() throws Exception {
        if (response == null || !"0".equals(response.getRetcode())) {
            return false;
        }
        if (response.getData() != null && response.getData().getUser() != null) {
            AppUtils.saveUser(context, new Gson(), response.getData().getUser());
        }
        return true;
    }

    public UpdateUserResponse getResult() {
        return response;
    }

    public UpdateUserResponse getResponse() {
        return response;
    }
}
