package com.drabedex;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.main.MainNew2Activity;
import com.drabedex.module.main.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): starts the stand-in server (stubs/server), runs the app under
 * Robolectric from the manifest's launcher, accepts the agreement, follows the screens it opens and
 * prints what each shows once its requests to the server are answered.
 * Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void start() {
        Activity activity = AppStart.launch();
        print(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog: " + texts(dialog.getWindow().getDecorView()));
            System.out.println("-- accepting the agreement");
        }
        AppStart.answerAgreement(activity, true);
        for (Activity next = AppStart.follow(activity); next != null; next = AppStart.follow(activity)) {
            activity = next;
            StubServerRule.settle();
            print(activity);
        }
        if (activity instanceof MainNew2Activity) {
            // the main screen: each tab in turn, with what it got from the server
            for (int tab : new int[]{R.id.erge_lin, R.id.sp_lin, R.id.vip_lin, R.id.home_lin}) {
                activity.findViewById(tab).performClick();
                StubServerRule.settle();
                print(activity);
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished)" : ""));
        if (!activity.isFinishing()) {
            System.out.println("   " + texts(activity.getWindow().getDecorView()));
        }
    }

    /** The texts, the descriptions of images and the row counts of lists, of the views on screen. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (text != null && text.length() > 0) {
            out.append('[').append(text).append("] ");
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            out.append('(').append(((RecyclerView) view).getAdapter().getItemCount()).append(" rows) ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
