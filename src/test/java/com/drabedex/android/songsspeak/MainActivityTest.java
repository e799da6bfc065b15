package com.drabedex.android.songsspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.PlayListEntity;
import com.drabedex.android.songsspeak.down.DownloadService;
import com.drabedex.android.songsspeak.fragment.FragmentPage4;
import com.drabedex.android.songsspeak.fragment.FragmentPageMe;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.main.updateApp.FileModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The old main screen after a sync: home (banner, tiles, list), albums, downloads, search, badge, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private Activity main;

    @Before
    public void setUp() throws Exception {
        OldApp.freshDatabase();
        OldApp.sync();
        main = AppStart.start(new Intent(context, MainActivity.class));
    }

    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    private static int playlistSize(Intent intent) {
        return ((PlayListEntity) intent.getSerializableExtra("playlist")).getFilelist().size();
    }

    @Test
    public void homePlaysDownloadsAndOpensAlbums() {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycle_view);
        assertEquals(1 + 4, list.getAdapter().getItemCount());
        assertEquals("旧版专辑", ((TextView) main.findViewById(R.id.news_title)).getText().toString());
        assertEquals("儿歌精选", ((TextView) main.findViewById(R.id.news_title1)).getText().toString());

        View row = list.getChildAt(2);
        row.findViewById(R.id.item_play).performClick();
        Intent play = started();
        assertEquals(VideoViewPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(4, playlistSize(play));
        assertEquals(1, play.getIntExtra("pos", -1));
        row.performClick();
        Intent download = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(SongDao.querySongs(context, "states = 3").get(1).getPlayurl(), download.getStringExtra("extra_tag"));

        findPager(main.findViewById(R.id.convenientBanner)).getChildAt(0).performClick();
        play = started();
        assertEquals(3, playlistSize(play));

        main.findViewById(R.id.news_pic1).performClick();
        Intent album = started();
        assertEquals(SongSingleListActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(504, album.getIntExtra("catid", 0));
    }

    private static ViewPager findPager(View banner) {
        android.view.ViewGroup group = (android.view.ViewGroup) banner;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) group.getChildAt(i);
            }
        }
        throw new AssertionError("no pager");
    }

    @Test
    public void tabsSearchBadgeAndDoubleBack() throws InterruptedException {
        FileModel done = new FileModel();
        done.setUrl(server.server().url() + "media/song-100139.mp4");
        done.setName("小燕子");
        done.setProgress(100);
        SongDao.insert(context, done);

        main.findViewById(R.id.audio_lin).performClick();
        OldApp.until(() -> ((MainActivity) main).page2Fragment.getView() != null);
        RecyclerView albums = (RecyclerView) ((MainActivity) main).page2Fragment.getView().findViewById(R.id.recycle_view);
        assertEquals(2, albums.getAdapter().getItemCount());
        albums.getChildAt(0).findViewById(R.id.item_img).performClick();
        assertEquals(503, started().getIntExtra("catid", 0));

        main.findViewById(R.id.down_lin).performClick();
        OldApp.until(() -> ((MainActivity) main).page3Fragment.getView() != null);
        ListView downloads = (ListView) ((MainActivity) main).page3Fragment.getView().findViewById(R.id.listview);
        assertEquals(1, downloads.getAdapter().getCount());
        downloads.performItemClick(downloads.getChildAt(0), 0, 0);
        assertEquals(VideoViewPlayer1.class.getName(), started().getComponent().getClassName());

        main.findViewById(R.id.me_lin).performClick();
        OldApp.until(() -> ((MainActivity) main).pageMeFragment.getView() != null);
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.user_name_text)).getText().toString());

        main.findViewById(R.id.seach_ib).performClick();
        assertEquals(SearchActivity.class.getName(), started().getComponent().getClassName());

        View badge = main.findViewById(R.id.hot_iv);
        assertEquals(View.GONE, badge.getVisibility());
        AppUtils.putInt(context, 1, "down_hot");
        AppUtils.notifyHot(context);
        OldApp.until(() -> badge.getVisibility() == View.VISIBLE);

        // each first press opens a new 2-second window for the second
        for (int window = 0; window < 2; window++) {
            back();
            assertFalse(main.isFinishing());
            Thread.sleep(2100);
        }
        back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRecreatedMainScreenShowsOneHomePageOnly() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        controller.get().findViewById(R.id.me_lin).performClick();
        ShadowLooper.idleMainLooper();
        MainActivity again = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        int homes = 0, shown = 0;
        for (Fragment page : again.getSupportFragmentManager().getFragments()) {
            if (page instanceof FragmentPage4) {
                homes++;
            }
            if ((page instanceof FragmentPage4 || page instanceof FragmentPageMe) && !page.isHidden()) {
                shown++;
            }
        }
        assertEquals(1, homes);
        assertEquals(1, shown);
    }

    private void back() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
