package com.drabedex.android.songsspeak.proguard;

import android.content.Context;

import com.drabedex.android.songsspeak.response.UpdateUserPointResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 增减积分（签到、注册、去广告等）：execute(说明, 积分)，积分可为负；retcode "0" 为成功（积分不足等为失败）
 */
public class SignTask extends BaseTask<String> {
    UpdateUserPointResponse response;

    public SignTask(TaskCallback callback, Context context, int taskId) {
        super(callback, context, taskId);
    }

    @Override
    protected boolean run(String[] params) throws Exception {
        Map<String, String> map = new HashMap<>();
        putUser(context, map);
        map.put("oper", params[0]);
        map.put("oper_point", params[1]);
        map.put("oper_app", "3481");
        response = post(context, "user/update_point/", map, UpdateUserPointResponse.class);
        return response != null && "0".equals(response.getRetcode());
    }

    public UpdateUserPointResponse getResponse() {
        return response;
    }

    public UpdateUserPointResponse getResult() {
        return response;
    }
}
