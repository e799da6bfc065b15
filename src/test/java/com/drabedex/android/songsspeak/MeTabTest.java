package com.drabedex.android.songsspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.proguard.SignTask;
import com.drabedex.android.songsspeak.proguard.TaskCallback;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.me.main.MyFavoriteActivity;
import com.drabedex.module.me.recommend.AppRecommendActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The old main screen's me tab (and its Activity version): account, weekly sign-in, welfare code, rows. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        OldApp.freshDatabase();
    }

    private String opened(Activity from, int row) {
        from.findViewById(row).performClick();
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void meTabSignsInShowsTheWelfareCodeAndOpensItsRows() {
        OldApp.signedUp(server, "13800000011");
        AppUtils.putInt(context, 1, "wxno");
        AppUtils.putString(context, "qinbao2017", "wxcode");
        AppUtils.putString(context, "关注公众号领福利", "wxdesc");
        // (a welfare code as an earlier list sync left it: the tab reads it when it is built)
        final MainActivity main = (MainActivity) AppStart.start(new Intent(context, MainActivity.class));
        main.findViewById(R.id.me_lin).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("宝宝昵称", ((TextView) main.findViewById(R.id.user_name_text)).getText().toString());
        assertEquals("积分：700", ((TextView) main.findViewById(R.id.user_core_text)).getText().toString());

        main.findViewById(R.id.fun_rel).performClick();
        AlertDialog welfare = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关注公众号领福利", shadowOf(welfare).getMessage().toString());
        welfare.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("qinbao2017", ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        final Button sign = (Button) main.findViewById(R.id.sign_btn);
        sign.performClick();
        OldApp.until(() -> "已签到".equals(sign.getText().toString()));
        assertEquals("740", AppUtils.getUser(context).getPoint());

        main.findViewById(R.id.shop_rel).performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1, shop.getIntExtra("type", 0));
        WebView page = (WebView) AppStart.start(shop).findViewById(R.id.webView);
        assertEquals(HttpRequest.server() + "v2/showcase/homepage?alias=example_shop", shadowOf(page).getLastLoadedUrl());
        assertEquals(UserActivity.class.getName(), opened(main, R.id.user_rel));
        assertEquals(MyFavoriteActivity.class.getName(), opened(main, R.id.fav_rel));
        assertEquals(MyDownActivity.class.getName(), opened(main, R.id.download_rel));
        assertEquals(RecentlyPlayActivity.class.getName(), opened(main, R.id.history_rel));
        assertEquals(BannerActivity.class.getName(), opened(main, R.id.banner_rel));
        assertEquals(AppRecommendActivity.class.getName(), opened(main, R.id.app_rel));
        assertEquals(MoreActivity.class.getName(), opened(main, R.id.more_rel));
    }

    @Test
    public void theSignButtonFollowsTodaysSignAndTheUserLoggedIn() {
        OldApp.signedUp(server, "13800000013");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        controller.get().findViewById(R.id.me_lin).performClick();
        ShadowLooper.idleMainLooper();
        final Button sign = (Button) controller.get().findViewById(R.id.sign_btn);
        sign.performClick();
        OldApp.until(() -> "已签到".equals(sign.getText().toString()));
        controller.pause().resume();
        assertEquals("已签到", sign.getText().toString());

        AppUtils.clearUser(context); // another user logs in on the same screen
        OldApp.signedUp(server, "13800000014");
        controller.pause().resume();
        assertEquals("签到", sign.getText().toString());
    }

    /** Sign-ins count within this week (from Monday): the seventh earns 1000 instead of 40. */
    @Test
    public void theSeventhSignInOfTheWeekEarns1000() {
        OldApp.signedUp(server, "13800000012");
        TaskCallback none = new TaskCallback() {
        };
        OldApp.finish(new SignTask(none, context, 15).execute("每天签到送积分40", "40"));
        int today = AppUtils.getWeekDay(String.valueOf(System.currentTimeMillis() / 1000));
        server.server().accounts.passDays(8 - today);
        for (int day = 1; day <= 6; day++) {
            OldApp.finish(new SignTask(none, context, 15).execute("每天签到送积分40", "40"));
            server.server().accounts.passDays(1);
        }
        // Sunday: six sign-ins since Monday; the one of the week before does not count
        Activity center = AppStart.start(new Intent(context, UserCenterActivity.class));
        assertEquals("宝宝昵称", ((TextView) center.findViewById(R.id.user_name_text)).getText().toString());
        assertEquals(View.VISIBLE, center.findViewById(R.id.sign_iv).getVisibility());
        center.findViewById(R.id.sign_iv).performClick();
        OldApp.until(() -> "1980".equals(AppUtils.getUser(context).getPoint()));
        assertEquals(7, AppUtils.getInt(context, "week"));
        assertEquals(RecentlyPlayActivity.class.getName(), opened(center, R.id.history_rel));
        center.findViewById(R.id.back_ib).performClick();
        assertTrue(center.isFinishing());
    }
}
