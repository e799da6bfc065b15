package com.drabedex.android.songsspeak.proguard;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号检查：execute(手机号)，成功表示该号还没有注册
 */
public class PhoneCheckTask extends UserTask<String> {

    public PhoneCheckTask(TaskCallback callback, Context context, int taskId) {
        super(callback, context, taskId);
    }

    @Override
    protected boolean run(String[] params) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", params[0]);
        return call("user/reg_check_mobile/", map);
    }
}
