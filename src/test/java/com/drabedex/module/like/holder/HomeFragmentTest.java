package com.drabedex.module.like.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.like.EgdqAlbumActivity;
import com.drabedex.module.like.LikeWebActivity;
import com.drabedex.module.like.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The home feed (list 3465 on the stand-in server: banner 3466, tiles 3467, songs 3468) in a
 * plain activity, as the main screen hosts its 'home' tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    public static class Host extends BaseActivity {
    }

    private HomeFragment home;
    private RecyclerView list;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = new HomeFragment();
        Robolectric.buildActivity(Host.class).setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        StubServerRule.settle();
        list = home.getView().findViewById(R.id.rv_classic);
        layout();
    }

    private void layout() {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
    }

    private String title(int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.title_tv)).getText().toString();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsTheFeedAndPullToRefreshLoadsItAgain() throws Exception {
        assertEquals(1 + 4, list.getAdapter().getItemCount());
        assertEquals("1. 春天在哪里", title(1));
        assertEquals("儿歌专辑", ((TextView) home.getView().findViewById(R.id.tv_two_newer)).getText().toString());
        // forget the stored list; a pull fetches it from the server again
        ConfigManager.getInstance().putInt("NEW_HOME_list_ver3465", 0);
        DataSupport.deleteAll(SongEntity.class, "catid = ?", "3468");
        SwipeRefreshLayout swipe = home.getView().findViewById(R.id.swipeLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        StubServerRule.settle();
        layout();
        assertFalse(swipe.isRefreshing());
        assertEquals(1 + 4, list.getAdapter().getItemCount());
        assertEquals("4. 蜗牛与黄鹂鸟", title(4));
    }

    private void pull() throws Exception {
        SwipeRefreshLayout swipe = home.getView().findViewById(R.id.swipeLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        StubServerRule.settle();
    }

    @Test
    public void theRefreshButtonLoadsTheFeedAfterAFailedLoad() throws Exception {
        // nothing stored and the server out of reach: the failure message and its button show
        ConfigManager.getInstance().putInt("NEW_HOME_list_ver3465", 0);
        DataSupport.deleteAll(SongEntity.class, "catid = ?", "3468");
        System.setProperty(HttpRequest.SERVER, "http://127.0.0.1:1/");
        pull();
        View button = home.getView().findViewById(R.id.btn_refresh);
        assertEquals(View.VISIBLE, button.getVisibility());
        // the server is back: the button loads the feed
        System.setProperty(HttpRequest.SERVER, server.server().url());
        button.performClick();
        StubServerRule.settle();
        layout();
        assertEquals(View.GONE, home.getView().findViewById(R.id.lin_data).getVisibility());
        assertEquals("1. 春天在哪里", title(1));
    }

    @Test
    public void aSignBookItemWithoutASongCountStillOpensTheBook() {
        SongEntity book = new SongEntity();
        book.setConid(100044);
        book.setPlayurl("7");
        book.setPlayurl_h("3475");
        book.setPic_b("");
        home.openSong(book);
        Intent intent = started();
        assertTrue(intent.getComponent().getClassName().endsWith("PictureBookActivity"));
        assertEquals(3475, intent.getIntExtra("catid", 0));
        assertEquals(0, intent.getIntExtra("songnum", -1));
    }

    @Test
    public void aRowDownloadsThroughDownloadManagerAndTheRowShowsIt() {
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.down_song).performClick();
        for (int i = 0; i < 100 && DataSupport.where("status = ?", "7").find(DownSongEntity.class).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            StubServerRule.settle();
        }
        layout();
        ImageView button = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.down_song);
        assertEquals(R.drawable.down_song_ok, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTileOpensTheAlbumGridOfItsCategory() {
        home.getView().findViewById(R.id.lin_newer).performClick();
        EgdqAlbumActivity album = (EgdqAlbumActivity) AppStart.start(started());
        StubServerRule.settle();
        assertEquals("儿歌专辑", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 10000);
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = started();
        assertEquals(100035, play.getIntExtra("conid", 0));
        assertEquals(3, ((List<?>) play.getBundleExtra("videoBundle").getSerializable("songList")).size());
    }

    @Test
    public void anItemOpensWhatItsTypeCodeSays() {
        List<SongEntity> banners = DataSupport.where("catid = ?", "3466").order("conid").find(SongEntity.class);
        home.openSong(banners.get(0));  // 3: a category
        Intent intent = started();
        assertEquals(1, intent.getIntExtra("type", 0));
        assertEquals(3475, intent.getIntExtra("catid", 0));
        home.openSong(banners.get(1));  // 6: one song
        intent = started();
        assertEquals(2, intent.getIntExtra("type", 0));
        assertEquals(100045, intent.getIntExtra("conid", 0));
        home.openSong(banners.get(2));  // 2: a web page
        intent = started();
        assertEquals(LikeWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.server().url() + "info/agreement.html", intent.getStringExtra("loadURL"));
    }
}
