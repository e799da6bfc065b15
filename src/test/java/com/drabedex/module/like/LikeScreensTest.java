package com.drabedex.module.like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.AppStart;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.like.adapter.SongAdapter2;
import com.drabedex.module.like.holder.HomeSongAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** The web page, the EGDQ grid and the "more" grid against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LikeScreensTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    public static class Host extends BaseActivity {
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list;
    }

    private RecyclerView secondHome(String title) {
        SecondHomeActivity activity = (SecondHomeActivity) AppStart.start(new Intent(app, SecondHomeActivity.class).putExtra("title", title));
        StubServerRule.settle();
        return laidOut((RecyclerView) activity.findViewById(R.id.rv_second_home));
    }

    @Test
    public void theWebRouteLoadsItsUrlAndHandsPayLinksAndDownloadsToTheSystem() {
        String page = server.server().url() + "info/agreement.html";
        ARouter.getInstance().build("/like/web").withString("loadURL", page).navigation();
        LikeWebActivity activity = (LikeWebActivity) AppStart.start(started());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepay=1"));
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        shadowOf(web).getDownloadListener().onDownloadStart(server.server().url() + "media/song.mp4", "", "", "video/mp4", 1);
        assertEquals(server.server().url() + "media/song.mp4", started().getDataString());
    }

    @Test
    public void theAlbumGridShowsListEgdqAndOpensAnAlbumOrASong() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AlbumListFragment fragment = new AlbumListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        StubServerRule.settle();
        RecyclerView grid = laidOut((RecyclerView) fragment.getView().findViewById(R.id.rv_second));
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(3476, started().getIntExtra("catid", 0));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = started();
        assertEquals(100068, play.getIntExtra("conid", 0));
        assertEquals(3, ((List<?>) play.getBundleExtra("videoBundle").getSerializable("songList")).size());
    }

    @Test
    public void theMoreGridShowsTheListItsTitlePicks() {
        RecyclerView grid = secondHome("热门故事");
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("1. 睡前儿歌1", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_tv)).getText().toString());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(100063, started().getIntExtra("conid", 0));
    }

    @Test
    public void theAlbumGridFetchesItsListAgainWhenNoneIsStored() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AlbumListFragment()).commitNow();
        StubServerRule.settle();
        // the version is stored, the songs of 3474 are not
        DataSupport.deleteAll(SongEntity.class, "catid = ?", "3474");
        AlbumListFragment fragment = new AlbumListFragment();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        StubServerRule.settle();
        RecyclerView grid = laidOut((RecyclerView) fragment.getView().findViewById(R.id.rv_second));
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void theMoreGridFetchesItsListAgainWhenNoneIsStored() {
        secondHome("最新推荐");
        // the version is stored, the songs of 3469 (the list this title picks) are not
        DataSupport.deleteAll(SongEntity.class, "catid = ?", "3469");
        RecyclerView grid = secondHome("最新推荐");
        assertNotNull(grid.getAdapter());
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void theMoreGridShowsAdsOnlyToUnpaidUsers() {
        ConfigManager.getInstance().putString("ads_2", "1,0,1;1#6,appsid,placeid");
        RecyclerView grid = secondHome("经典儿歌");
        assertTrue(grid.getAdapter() instanceof SongAdapter2);
        assertEquals(7 + 1, grid.getAdapter().getItemCount());
        assertEquals(1, grid.getAdapter().getItemViewType(6));

        UserEntity user = new UserEntity();
        user.setVip("1");
        user.save();
        grid = secondHome("经典儿歌");
        assertTrue(grid.getAdapter() instanceof HomeSongAdapter);
        assertEquals(7, grid.getAdapter().getItemCount());
    }
}
