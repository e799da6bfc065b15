package com.drabedex.module.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.main.PayActivity;
import com.drabedex.module.me.adv.RemoveAdvActivityTest;
import com.drabedex.module.me.main.MainActivity;
import com.drabedex.module.me.main.MeMainScreensTest;
import com.drabedex.module.me.main.MyCollectionActivity;
import com.drabedex.module.me.main.SettingActivity;
import com.drabedex.module.me.main.SleepTimeActivity;
import com.drabedex.module.me.taskCenter.TaskCenterActivity;
import com.drabedex.module.me.userCenter.UserInfoActivity;
import com.drabedex.module.me.userCenter.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Me tab (MeFragment) as me.main.MainActivity hosts it: logged out and logged in. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static Activity me() {
        return AppStart.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row and returns the screen it starts (and its "title" extra, if any). */
    private static String open(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = MeMainScreensTest.next();
        String title = next.getStringExtra("title");
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + (title == null ? "" : " " + title);
    }

    @Test
    public void loggedOutItOffersLoginAndOpensTheFreeRows() {
        Activity me = me();
        assertEquals("注册/登录", text(me, R.id.tv_name));
        assertEquals("注册账户赚取积分", text(me, R.id.tv_vip_time));
        String login = LoginActivity.class.getSimpleName();
        assertEquals(login, open(me, R.id.iv_persong));
        assertEquals(login, open(me, R.id.ll_to_self_mes));
        assertEquals(login, open(me, R.id.tv_btn_sign2));
        assertEquals(login, open(me, R.id.lin_go_to_advertising));
        assertEquals(SleepTimeActivity.class.getSimpleName(), open(me, R.id.relativelayout_sleep));
        assertEquals(SettingActivity.class.getSimpleName(), open(me, R.id.iv_setting));
        String collection = MyCollectionActivity.class.getSimpleName();
        assertEquals(collection + " 我的收藏", open(me, R.id.lin_my_collection));
        assertEquals(collection + " 我的最爱", open(me, R.id.lin_recently_play));
        assertEquals(collection + " 下载管理", open(me, R.id.lin_download));
    }

    @Test
    public void loggedInItShowsTheUserAndOpensTasksProfileAndPay() {
        RemoveAdvActivityTest.register(server, "13800000011");
        Activity me = me();
        assertEquals("小朋友", text(me, R.id.tv_name));
        assertEquals("积分1000", text(me, R.id.tv_vip_time));
        assertEquals("1000", text(me, R.id.tv_my_core));
        assertEquals(TaskCenterActivity.class.getSimpleName(), open(me, R.id.tv_btn_sign2));
        assertEquals(UserInfoActivity.class.getSimpleName(), open(me, R.id.iv_persong));
        assertEquals(PayActivity.class.getSimpleName(), open(me, R.id.lin_go_to_advertising));
    }
}
