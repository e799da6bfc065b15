package com.drabedex.android.songsspeak.proguard;

import android.content.Context;

import com.drabedex.module.common.util.CodecUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册：execute(手机号, 验证码, 密码)
 */
public class RegisterTask extends UserTask<String> {

    public RegisterTask(TaskCallback callback, Context context, int taskId) {
        super(callback, context, taskId);
    }

    @Override
    protected boolean run(String[] params) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", params[0]);
        map.put("code", params[1]);
        map.put("password", CodecUtils.md5(params[2]));
        return call("user/reg/", map);
    }
}
