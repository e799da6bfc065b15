package com.drabedex.android.songsspeak.proguard;

import android.content.Context;

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.Points;
import com.drabedex.android.songsspeak.domain.UserEntity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分记录：execute()，得到最近的积分记录、用户和服务器的当前时间（秒）
 */
public class PointsTask extends BaseTask<Void> {
    private Answer answer;

    static class Answer {
        String retcode;
        Data data;
    }

    static class Data {
        UserEntity user;
        List<Points> points;
        String t;
    }

    public PointsTask(TaskCallback callback, Context context, int taskId) {
        super(callback, context, taskId);
    }

    @Override
    protected boolean run(Void[] params) throws Exception {
        Map<String, String> map = new HashMap<>();
        putUser(context, map);
        answer = post(context, "user/get_userpoint/", map, Answer.class);
        if (answer == null || !"0".equals(answer.retcode) || answer.data == null) {
            return false;
        }
        if (answer.data.user != null) {
            AppUtils.saveUser(context, new Gson(), answer.data.user);
        }
        return true;
    }

    public List<Points> getPointsList() {
        return answer == null || answer.data == null ? null : answer.data.points;
    }

    public List<Points> getPoints() {
        return getPointsList();
    }

    public UserEntity getUser() {
        return answer == null || answer.data == null ? null : answer.data.user;
    }

    public String getCurrentDate() {
        return answer == null || answer.data == null ? null : answer.data.t;
    }
}
