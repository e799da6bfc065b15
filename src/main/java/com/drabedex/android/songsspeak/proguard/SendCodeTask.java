package com.drabedex.android.songsspeak.proguard;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送短信验证码：execute(手机号)
 */
public class SendCodeTask extends UserTask<String> {

    public SendCodeTask(TaskCallback callback, Context context, int taskId) {
        super(callback, context, taskId);
    }

    @Override
    protected boolean run(String[] params) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", params[0]);
        return call("user/reg_sms_shuohua/", map);
    }

    public void onSuccess() {
        Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
    }
}
