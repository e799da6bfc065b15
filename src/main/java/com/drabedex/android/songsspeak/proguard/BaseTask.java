package com.drabedex.android.songsspeak.proguard;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.drabedex.android.songsspeak.R;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.UserEntity;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.NetworkUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 后台任务：执行 run，结束时把 (taskId, 结果) 交给回调；结果 1 成功，7 无网络，2 失败。
 * 设置了显示时，执行期间显示"加载中"对话框。
 */
public abstract class BaseTask<P> extends AsyncTask<P, Integer, Integer> {
    protected final TaskCallback callback;
    protected final Context context;
    private final int taskId;
    private boolean showDialog;
    private ProgressDialog dialog;

    public BaseTask(TaskCallback callback, Context context, int taskId) {
        this.callback = callback;
        this.context = context;
        this.taskId = taskId;
    }

    public void setShowDialog(boolean show) {
        showDialog = show;
    }

    public void setShowLoading(boolean show) {
        setShowDialog(show);
    }

    public void setShowProgress(boolean show) {
        setShowDialog(show);
    }

    /** 任务本身，true 为成功 */
    protected abstract boolean run(P[] params) throws Exception;

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog = ProgressDialog.show(context, null, "加载中...");
        }
    }

    @SafeVarargs
    @Override
    protected final Integer doInBackground(P... params) {
        if (!NetworkUtils.isNetworkAvailable()) {
            return 7;
        }
        try {
            return run(params) ? 1 : 2;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        callback.onTaskResult(taskId, result);
        callback.onResult(taskId, result);
        callback.onTaskFinished(taskId, result);
    }

    /** 已登录用户的 uid 和密码，接口凭它们认人 */
    static void putUser(Context context, Map<String, String> params) {
        UserEntity user = AppUtils.getUser(context);
        if (user != null) {
            params.put("uid", String.valueOf(user.getUid()));
            params.put("password", user.getPassword());
        }
    }

    /** 把参数加密后 POST 到用户接口（服务器地址 + path），解密答复并按 type 解析 */
    static <T> T post(Context context, String path, Map<String, String> params, Class<T> type) throws IOException {
        RequestBody body = new FormBody.Builder().addEncoded("data", CodecUtils.encryptParam(new Gson().toJson(params))).build();
        return send(context, path, body, type);
    }

    static <T> T send(Context context, String path, RequestBody body, Class<T> type) throws IOException {
        String url = HttpRequest.url(context.getString(R.string.client_url) + path);
        try (Response response = HttpRequest.CLIENT.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return new Gson().fromJson(CodecUtils.decryptString(response.body().string()), type);
        }
    }
}
