package com.drabedex.android.songsspeak.proguard;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户资料：execute(宝宝昵称, 生日, 性别, 免广告到期时间)，空串的项不修改
 */
public class UserInfoUploadTask extends UserTask<String> {

    public UserInfoUploadTask(TaskCallback callback, Context context, int taskId) {
        super(callback, context, taskId);
    }

    @Override
    protected boolean run(String[] params) throws Exception {
        Map<String, String> map = new HashMap<>();
        putUser(context, map);
        String[] keys = {"baby_nikename", "baby_birth", "baby_sex", "vip_time"};
        for (int i = 0; i < keys.length && i < params.length; i++) {
            if (params[i] != null && params[i].length() > 0) {
                map.put(keys[i], params[i]);
            }
        }
        return call("user/update_userinfo/", map);
    }
}
