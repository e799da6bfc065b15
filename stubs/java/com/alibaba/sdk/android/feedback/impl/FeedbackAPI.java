package com.alibaba.sdk.android.feedback.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

/**
 * Stand-in for Alibaba's feedback SDK (not served): the feedback service is not rebuilt. Its
 * fragment only says so; setFeedbackFragment reports it ready through the success callback.
 */
public class FeedbackAPI {

    private static Fragment fragment;

    public static class FeedbackFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setGravity(Gravity.CENTER);
            text.setText("意见反馈服务暂不可用");
            return text;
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
