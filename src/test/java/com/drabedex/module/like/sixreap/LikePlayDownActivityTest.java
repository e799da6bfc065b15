package com.drabedex.module.like.sixreap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.like.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The topic page for flag 1 (list 2362 on the stand-in server: 多吉1 with three free songs, 多吉2
 * with a VIP song among three).
 */
@RunWith(RobolectricTestRunner.class)
public class LikePlayDownActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private LikePlayDownActivity page;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page = (LikePlayDownActivity) AppStart.start(new Intent(app, LikePlayDownActivity.class).putExtra("flag", 1));
        idle(200);
    }

    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            StubServerRule.settle();
        }
    }

    private int downloaded() {
        return DataSupport.where("status = ?", "7").find(DownSongEntity.class).size();
    }

    /** Taps download all and waits (at most 10 s) until this many songs are downloaded. */
    private void downloadAllOnTab(int tab, int expected) throws InterruptedException {
        ((ViewPager) page.findViewById(R.id.viewpager_song_list)).setCurrentItem(tab);
        page.findViewById(R.id.download_all).performClick();
        for (int i = 0; i < 200 && downloaded() < expected; i++) {
            idle(100);
            Thread.sleep(50);
        }
        idle(100);
    }

    private static void saveUser(String vip) {
        UserEntity user = new UserEntity();
        user.setVip(vip);
        user.save();
    }

    @Test
    public void showsTheTabsPlaysAllAndDownloadsAll() throws Exception {
        TabLayout tabs = page.findViewById(R.id.tablayout_song_list);
        assertEquals(3, tabs.getTabCount());
        assertEquals("舞蹈", tabs.getTabAt(1).getText().toString());
        page.findViewById(R.id.play_all).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(100074, play.getIntExtra("conid", 0));
        assertEquals(23621, play.getIntExtra("catid", 0));

        downloadAllOnTab(0, 3);
        assertEquals(3, downloaded());
        ListView list = page.findViewById(R.id.lv_video);
        assertEquals("已下载", ((TextView) list.getChildAt(0).findViewById(R.id.down_ok)).getText().toString());
    }

    @Test
    public void aTabWithVipSongsDownloadsOnlyForVipUsers() throws Exception {
        downloadAllOnTab(1, 0);
        assertEquals(0, downloaded());
        saveUser("0");
        downloadAllOnTab(1, 0);
        assertEquals("您还不是vip会员，不能下载vip内容...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloaded());
        DataSupport.deleteAll(UserEntity.class);
        saveUser("1");
        downloadAllOnTab(1, 3);
        assertEquals(3, downloaded());
    }
}
