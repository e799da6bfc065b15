package com.drabedex.android.songsspeak.proguard;

import android.content.Context;

import com.drabedex.android.songsspeak.response.UpdateUserResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传头像：execute(图片文件)
 */
public class HeadUploadTask extends UserTask<File> {

    public HeadUploadTask(TaskCallback callback, Context context, int taskId) {
        super(callback, context, taskId);
    }

    @Override
    protected boolean run(File[] params) throws Exception {
        Map<String, String> map = new HashMap<>();
        putUser(context, map);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : map.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        body.addFormDataPart("file", params[0].getName(), RequestBody.create(MediaType.parse("image/png"), params[0]));
        response = send(context, "user/upload_avater/", body.build(), UpdateUserResponse.class);
        return saved();
    }
}
