package com.alibaba.sdk.android.feedback.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Stand-in for Alibaba's feedback SDK (not served): a plain feedback form. Its fragment shows a
 * text box, a contact box and a send button; what is typed is posted as a form (content, contact,
 * app) to the app's server (the server setting, system property server.url) at feedback/send, and
 * the server's answer (msg) is shown. setFeedbackFragment reports the form ready at once.
 */
public class FeedbackAPI {

    private static Fragment fragment;

    public static class FeedbackFragment extends Fragment {
        EditText content;
        EditText contact;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout form = new LinearLayout(inflater.getContext());
            form.setOrientation(LinearLayout.VERTICAL);
            content = new EditText(inflater.getContext());
            content.setHint("请输入您的意见或建议");
            content.setMinLines(4);
            contact = new EditText(inflater.getContext());
            contact.setHint("联系方式（选填）");
            Button send = new Button(inflater.getContext());
            send.setText("提交");
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    send();
                }
            });
            form.addView(content);
            form.addView(contact);
            form.addView(send);
            return form;
        }

        void send() {
            final String text = content.getText().toString().trim();
            if (text.isEmpty()) {
                Toast.makeText(getContext(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
                return;
            }
            final String body = "content=" + encode(text) + "&contact=" + encode(contact.getText().toString().trim())
                    + "&app=" + encode(getContext().getPackageName());
            final android.content.Context app = getContext().getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String answer = post(body);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            String msg = "提交失败，请稍后重试";
                            try {
                                JSONObject json = new JSONObject(answer);
                                msg = json.optString("msg", msg);
                                if ("0".equals(json.optString("retcode")) && content != null) {
                                    content.setText("");
                                }
                            } catch (Exception unreadable) {
                                // no answer: the default text
                            }
                            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).start();
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** POSTs the form to the server; the answer's text, or null when it can't be reached. */
    static String post(String body) {
        try {
            String server = System.getProperty("server.url", "http://127.0.0.1:8731/");
            HttpURLConnection http = (HttpURLConnection) new URL(server + (server.endsWith("/") ? "" : "/") + "feedback/send").openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = http.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return answer.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static Fragment getFeedbackFragment() {
        if (fragment == null) {
            fragment = new FeedbackFragment();
        }
        return fragment;
    }

    public static void setFeedbackFragment(Callable<?> onReady, Callable<?> onError) throws Exception {
        onReady.call();
    }

    public static void cleanFeedbackFragment() {
        fragment = null;
    }

    public static void cleanActivity() {
    }
}
