package com.drabedex.android.songsspeak.proguard;

import android.content.Context;

import com.drabedex.module.common.util.CodecUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：execute(手机号, 密码)
 */
public class LoginTask extends UserTask<String> {

    public LoginTask(TaskCallback callback, Context context, int taskId) {
        super(callback, context, taskId);
    }

    @Override
    protected boolean run(String[] params) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", params[0]);
        map.put("password", CodecUtils.md5(params[1]));
        return call("user/login/", map);
    }
}
