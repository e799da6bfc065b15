package com.drabedex.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.me.adv.RemoveAdvActivityTest;
import com.drabedex.module.me.friendInvitation.FriendInvitationActivity;
import com.drabedex.module.me.main.MeMainScreensTest;
import com.drabedex.module.me.recommend.AppRecommendActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recommended apps (list 2117, a tap goes to the market) and the friend invitation (its link shared, the share task's points). */
@RunWith(RobolectricTestRunner.class)
public class RecommendAndInvitationTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void recommendedAppsOpenInTheMarket() {
        Activity apps = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), AppRecommendActivity.class));
        StubServerRule.settle();
        ListView list = apps.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.news_title);
        assertEquals("宝宝学唱歌", title.getText().toString());
        list.performItemClick(null, 0, 0);
        assertTrue(MeMainScreensTest.next().getDataString().startsWith("market://details?id=com.example.musicapp&"));
    }

    @Test
    public void theInvitationLinkIsSharedAndTheShareTaskPays() {
        RemoveAdvActivityTest.register(server, "13800000101");
        Activity invite = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), FriendInvitationActivity.class));
        invite.findViewById(R.id.btn_fi_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
        StubServerRule.settle();
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
        assertEquals("1040", SongDao.getUser().getPoint());
    }
}
