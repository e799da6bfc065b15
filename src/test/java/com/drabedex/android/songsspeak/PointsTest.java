package com.drabedex.android.songsspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.module.common.http.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The points screens from the profile: the log, the rules, and ad-free days bought with points (more days extend a running expiry). */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pointsLogRulesAndAdFreeDaysThatThePointsMustCoverAddedOntoARunningExpiry() {
        OldApp.signedUp(server, "13800000021");
        Activity profile = AppStart.start(new Intent(context, UserActivity.class));
        profile.findViewById(R.id.core_rel).performClick();
        Activity log = AppStart.follow(profile);
        final ListView list = (ListView) log.findViewById(R.id.listview);
        OldApp.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("第一次注册送积分", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_title)).getText().toString());
        log.findViewById(R.id.right_tv).performClick();
        assertEquals("积分规则", ((TextView) AppStart.follow(log).findViewById(R.id.tv_title)).getText().toString());

        profile.findViewById(R.id.banner_rel).performClick();
        Activity banner = AppStart.follow(profile);
        assertEquals("当前积分：700", ((TextView) banner.findViewById(R.id.user_core_count_num)).getText().toString());
        ((EditText) banner.findViewById(R.id.phone_number_et)).setText("8");
        banner.findViewById(R.id.ok_btn).performClick();
        assertEquals("积分不够", ShadowToast.getTextOfLatestToast());

        ((EditText) banner.findViewById(R.id.phone_number_et)).setText("2");
        banner.findViewById(R.id.ok_btn).performClick();
        final View until = banner.findViewById(R.id.user_banner_time_txet);
        OldApp.until(() -> until.getVisibility() == View.VISIBLE);
        final String twoDays = AppUtils.getUser(context).getVip_time();
        long left = Long.parseLong(twoDays) - System.currentTimeMillis() / 1000;
        assertTrue(left > 2 * 86400 - 60 && left <= 2 * 86400);
        assertEquals("当前积分：500", ((TextView) banner.findViewById(R.id.user_core_count_num)).getText().toString());

        // 3 more days while the 2 run: added onto the expiry
        ((EditText) banner.findViewById(R.id.phone_number_et)).setText("3");
        banner.findViewById(R.id.ok_btn).performClick();
        OldApp.until(() -> !AppUtils.getUser(context).getVip_time().equals(twoDays));
        assertEquals(Long.parseLong(twoDays) + 3 * 86400, Long.parseLong(AppUtils.getUser(context).getVip_time()));
        assertEquals("当前积分：200", ((TextView) banner.findViewById(R.id.user_core_count_num)).getText().toString());
    }
}
