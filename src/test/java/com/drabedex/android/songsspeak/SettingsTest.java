package com.drabedex.android.songsspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.drabedex.AppStart;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.main.updateApp.FileModel;
import com.drabedex.module.me.recommend.AppRecommendActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The me tab's recent plays and settings: flags, storage, feedback, apps, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        OldApp.freshDatabase();
    }

    @Test
    public void recentPlaysListAndClear() {
        for (String name : new String[]{"小燕子", "数鸭子"}) {
            FileModel played = new FileModel();
            played.setUrl(server.server().url() + "media/song-" + name.length() + name.hashCode() + ".mp4");
            played.setName(name);
            AppUtils.addRecentPlay(context, played);
        }
        Activity recent = AppStart.start(new Intent(context, RecentlyPlayActivity.class));
        ListView list = (ListView) recent.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        recent.findViewById(R.id.del_img).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, AppUtils.getRecentFiles(context).size());
    }

    @Test
    public void moreSetsFlagsStorageSendsFeedbackAndShowsAbout() {
        AppUtils.putString(context, "1", "down_save"); // an SD card chosen before, gone now
        Activity more = AppStart.start(new Intent(context, MoreActivity.class));
        more.findViewById(R.id.play_rel).performClick();
        more.findViewById(R.id.down_rel).performClick();
        assertTrue(AppUtils.isPlayFlagSet(context) && AppUtils.isDownFlagSet(context));
        assertEquals("手机存储", ((TextView) more.findViewById(R.id.save_collect_tv)).getText().toString());

        more.findViewById(R.id.save_rel).performClick();
        Activity save = AppStart.follow(more);
        ListView places = (ListView) save.findViewById(R.id.listview);
        assertEquals(View.GONE, places.getChildAt(0).findViewById(R.id.down_img).getVisibility());
        places.performItemClick(places.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, AppUtils.getSaveIndex(context));
        assertEquals(View.VISIBLE, places.getChildAt(0).findViewById(R.id.down_img).getVisibility());

        more.findViewById(R.id.feedback_rel).performClick();
        AppStart.follow(more);
        ViewGroup form = (ViewGroup) FeedbackAPI.getFeedbackFragment().getView();
        ((EditText) form.getChildAt(0)).setText("希望多一些儿歌");
        form.getChildAt(2).performClick();
        OldApp.until(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("希望多一些儿歌", server.server().accounts.feedback().get(0).get("content").getAsString());

        more.findViewById(R.id.app_rel).performClick();
        assertEquals(AppRecommendActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        more.findViewById(R.id.about_rel).performClick();
        Activity about = AppStart.follow(more);
        assertEquals("V1.0 @宝宝学说话 2017", ((TextView) about.findViewById(R.id.tv_name)).getText().toString());
        for (char tap : "1111222112".toCharArray()) {
            about.findViewById(tap == '1' ? R.id.logo_iv : R.id.title_txt).performClick();
        }
        assertEquals(1, AppUtils.getInt(context, "isShow"));

        Activity idea = AppStart.start(new Intent(context, IdeaActivity.class));
        assertEquals(View.GONE, idea.findViewById(R.id.btn_ok).getVisibility());
        idea.findViewById(R.id.back_img).performClick();
        assertTrue(idea.isFinishing());
    }
}
