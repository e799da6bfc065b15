package com.drabedex.module.video.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.AppStart;
import com.drabedex.module.common.banner.BannerAdsUtil;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.StorageUtils;
import com.drabedex.module.main.d.UserPayState;
import com.drabedex.module.me.taskCenter.TaskCenterActivity;
import com.drabedex.module.video.R;
import com.drabedex.qbvideoplayer.GSYVideoPlayer;
import com.drabedex.qbvideoplayer.video.QbVideoPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The player as the app opens it, through ARouter's "/video/play", with songs from the stand-in
 * server (category 3795: 小星星, 两只老虎, VIP 拔萝卜, 数鸭子, 小燕子).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Where the pay route leads in these tests; the pay screen is another module's. */
    public static class PayRoute extends Activity {
    }

    @Before
    public void setUp() throws Exception {
        // every song, and the player's cached copy of it, plays 5 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 100));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConfigManager.getInstance().putInt("NETWORK_OPEN_CLOSE", 1);
    }

    private static Postcard route(int type, int catid, int conid) {
        return ARouter.getInstance().build("/video/play").withInt("type", type).withInt("catid", catid).withInt("conid", conid);
    }

    private VideoActivity open(Postcard route) {
        route.navigation();
        VideoActivity activity = (VideoActivity) AppStart.start(shadowOf(app).getNextStartedActivity());
        idle(500);
        return activity;
    }

    /** Runs the main looper for this long, letting the server answer between steps. */
    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            StubServerRule.settle();
        }
    }

    private static QbVideoPlayer player(Activity activity) {
        return activity.findViewById(R.id.video_player);
    }

    private static String playing(Activity activity) {
        return player(activity).getTitleTextView().getText().toString();
    }

    private static String call(HttpRequest.HttpRequestBuilder request) {
        final String[] answer = new String[1];
        request.build().post(new Requester() {
            @Override
            public void onSuccess(Object body) {
                answer[0] = (String) body;
            }
        });
        StubServerRule.settle();
        return answer[0];
    }

    /** How many plays of this song the server has counted, this request's included. */
    private static int hits(int conid) {
        return JsonParser.parse(call(new HttpRequest.HttpRequestBuilder().baseUrl("").path("api/update_hits/" + conid)), HitCount.class).hits;
    }

    static class HitCount {
        int hits;
    }

    /** A user registered on the server and stored as the app's logged-in user. */
    private UserEntity login() throws Exception {
        String mobile = "13900000001";
        call(new HttpRequest.HttpRequestBuilder().baseUrl("").path("user/qberg_get_code/")
                .param("data", CodecUtils.encryptParam("{\"mobile\":\"" + mobile + "\"}")));
        String json = "{\"mobile\":\"" + mobile + "\",\"code\":\"" + server.server().accounts.code(mobile) + "\",\"password\":\"" + CodecUtils.md5("pw") + "\"}";
        UserEntity user = JsonParser.parse(CodecUtils.decryptString(call(new HttpRequest.HttpRequestBuilder().baseUrl("")
                .path("user/reg/").param("data", CodecUtils.encryptParam(json)))), com.drabedex.module.common.bean.GsonResult.class).getData().getUser();
        user.save();
        return user;
    }

    @Test
    public void playsTheCategoryAndReportsEachPlay() {
        VideoActivity activity = open(route(1, 3795, 100022));
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, player(activity).getCurrentState());
        assertEquals("小星星", playing(activity));
        assertEquals(2, hits(100022));

        idle(5200); // the song ends: the next one in the list plays
        assertEquals("两只老虎", playing(activity));
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, player(activity).getCurrentState());

        player(activity).getRightListView().performItemClick(null, 4, 4);
        idle(300);
        assertEquals("小燕子", playing(activity));
        assertEquals(2, hits(100026));
    }

    @Test
    public void playsAGivenList() {
        SongEntity song = new SongEntity();
        song.setConid(5);
        song.setCatid(1);
        song.setTitle("given");
        song.setPlayurl(server.server().url() + "media/song.mp4");
        Bundle bundle = new Bundle();
        bundle.putSerializable("songList", (Serializable) new ArrayList<>(java.util.Collections.singletonList(song)));
        VideoActivity activity = open(route(3, 0, 5).withInt("isCategoryData", 1).withBundle("videoBundle", bundle));
        assertEquals("given", playing(activity));
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, player(activity).getCurrentState());
    }

    @Test
    public void vipSeriesShowsItsEpisodeGrid() {
        SongEntity series = new SongEntity();
        series.setConid(900001);
        series.setTitle("儿歌");
        series.setPic_b("8");
        series.setPlayurl_h("3795");
        series.setPic_sh(server.server().url() + "media/cover.png");
        series.save();
        VideoActivity activity = open(route(2, 0, 900001));
        RecyclerView grid = activity.findViewById(R.id.girls_recycler_view);
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("小星星", playing(activity));
        assertEquals("儿歌（共8集）", ((TextView) activity.findViewById(R.id.tv_title_count)).getText().toString());

        cell(grid, 1).performClick();
        idle(300);
        assertEquals("两只老虎", playing(activity));
        cell(grid, 6).performClick();
        assertEquals("工程师正在攻城中...", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tv_btn_msg2).performClick();
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoVipMarkActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(series.getPic_sh(), intro.getStringExtra("pic_sh"));
    }

    private static View cell(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void vipSongAsksUnpaidUsersToPayAndPlaysForPaidOnes() {
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/mainModule/pay",
                RouteMeta.build(RouteType.ACTIVITY, PayRoute.class, "/mainModule/pay", "mainModule", null, -1, Integer.MIN_VALUE)));
        UserEntity user = new UserEntity();
        user.setUid("42");
        user.setVip("0");
        user.save();

        VideoActivity activity = open(route(1, 3795, 100024));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("VIP尊享", shadowOf(dialog).getTitle().toString());
        assertTrue(player(activity).getCurrentState() != GSYVideoPlayer.CURRENT_STATE_PLAYING);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(PayRoute.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.finish();

        UserPayState.markPaid("42");
        activity = open(route(1, 3795, 100024));
        assertEquals("拔萝卜", playing(activity));
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, player(activity).getCurrentState());
    }

    @Test
    public void sleepTimerStopsAfterTheChosenNumberOfSongs() {
        ConfigManager.getInstance().putString("SETTING_SLEEP_TIME", "3首");
        VideoActivity activity = open(route(1, 3796, 100027));
        activity.findViewById(R.id.iv_btn_sleep).performClick();
        TextView text = activity.findViewById(R.id.text_sleep_pattern);
        assertEquals("3首播放完后停止播放", text.getText().toString());
        idle(5200);
        assertEquals("2首播放完后停止播放", text.getText().toString());
        idle(10400);
        assertEquals("停止播放，休息一下!", text.getText().toString());
        assertEquals("小兔乖乖", playing(activity));
        idle(1000);
        assertEquals(GSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE, player(activity).getCurrentState());
    }

    @Test
    public void downloadsTheChosenSongsToStorageRecordsThemAndClosesTheDialog() {
        List<SongEntity> songs = new ArrayList<>();
        // the first plays on opening (and its cached copy counts as downloaded); the other two are downloaded
        for (String file : new String[]{"song.mp4", "song-2.mp4", "word.mp3"}) {
            SongEntity song = new SongEntity();
            song.setConid(songs.size() + 1);
            song.setCatid(1);
            song.setTitle(file);
            song.setPlayurl(server.server().url() + "media/" + file);
            songs.add(song);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("songList", (Serializable) songs);
        VideoActivity activity = open(route(3, 0, 1).withInt("isCategoryData", 2).withBundle("videoBundle", bundle));
        activity.findViewById(R.id.iv_btn_download).performClick();
        ListView list = activity.findViewById(R.id.recycle_video_downlaod);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        activity.findViewById(R.id.relative_download).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        for (SongEntity song : songs.subList(1, 3)) {
            String md5 = CodecUtils.getMd5(song.getPlayurl());
            for (int i = 0; i < 100 && !SongDao.isDownloaded(md5); i++) {
                idle(100);
            }
            String ext = song.getTitle().substring(song.getTitle().indexOf('.'));
            File file = new File(StorageUtils.getDownloadPaths(app).get(0), md5 + ext);
            assertEquals(new File("stubs/server/data/media/" + (ext.equals(".mp4") ? "song.mp4" : "word.mp3")).length(), file.length());
            List<DownSongEntity> rows = DataSupport.where("conid = ?", "" + song.getConid()).find(DownSongEntity.class);
            assertEquals(1, rows.size());
            assertEquals(7, rows.get(0).getStatus());
            assertEquals(100, rows.get(0).getProgress());
        }
        assertFalse(progress.isShowing());
        ((ListView) activity.findViewById(R.id.lv_video)).performItemClick(null, 2, 2);
        idle(300);
        assertEquals("word.mp3", playing(activity));
    }

    /** Opens the player as the task center's 去观看 does (type 0: the local lists as tabs). */
    private VideoActivity openFromTaskCenter() {
        Activity center = AppStart.start(new Intent(app, TaskCenterActivity.class));
        StubServerRule.settle();
        center.findViewById(R.id.tv_btn_play).performClick();
        VideoActivity activity = (VideoActivity) AppStart.start(shadowOf(app).getNextStartedActivity());
        idle(300);
        return activity;
    }

    private static ListView shownTab(VideoActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint()) {
                return (ListView) fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void taskCenterOpensTheTabsOnThePlayRecordAndATapPlaysFromIt() throws Exception {
        login();
        VideoActivity empty = openFromTaskCenter();
        assertEquals(View.GONE, empty.findViewById(R.id.tv_message).getVisibility());
        assertEquals(0, ((ViewPager) empty.findViewById(R.id.viewpager_song_list)).getCurrentItem());
        assertEquals(0, shownTab(empty).getAdapter().getCount());
        assertEquals(0, player(empty).getRightListView().getAdapter().getCount());
        empty.finish();

        open(route(1, 3795, 100022)).finish();
        open(route(1, 3795, 100023)).finish();
        VideoActivity activity = openFromTaskCenter();
        TabLayout tabs = activity.findViewById(R.id.tablayout_song_list);
        assertEquals("历史", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        ListView history = shownTab(activity);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("两只老虎", ((SongEntity) history.getAdapter().getItem(0)).getTitle());
        history.performItemClick(null, 1, 1);
        idle(300);
        assertEquals("小星星", playing(activity));
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, player(activity).getCurrentState());
    }

    @Test
    public void taskCenterInLandscapeListsThePlayRecordBesideThePlayer() throws Exception {
        login();
        open(route(1, 3795, 100022)).finish();
        open(route(1, 3795, 100023)).finish();
        RuntimeEnvironment.setQualifiers("+land");
        VideoActivity activity = openFromTaskCenter();
        ListView side = player(activity).getRightListView();
        assertEquals(2, side.getAdapter().getCount());
        String[] titles = {"两只老虎", "小星星"};
        for (int i = 0; i < titles.length; i++) {
            side.performItemClick(null, i, i);
            idle(300);
            assertEquals(titles[i], playing(activity));
            assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, player(activity).getCurrentState());
        }
    }

    @Test
    public void collectsTheSongAndKeepsItInHistory() {
        VideoActivity activity = open(route(1, 3795, 100022));
        SongEntity song = activity.rightListSongs.get(0);
        assertTrue(SongDao.isFavorite(song));
        assertFalse(SongDao.isCollected(song));
        activity.findViewById(R.id.iv_btn_collection).performClick();
        assertTrue(SongDao.isCollected(song));
        player(activity).getSongCollection().performClick();
        assertFalse(SongDao.isCollected(song));
    }

    @Test
    public void sharingRunsTheDailyShareTask() throws Exception {
        login();
        VideoActivity activity = open(route(1, 3795, 100022));
        activity.findViewById(R.id.iv_btn_share).performClick();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        sheet.getWindow().findViewById(R.id.ll_wechat).performClick();
        idle(300);
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
        assertEquals("40", SongDao.getUser().getPoint());

        player(activity).getSongShare().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.ll_qq).performClick();
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PAUSE, player(activity).getCurrentState());
        idle(300);
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, player(activity).getCurrentState());
    }

    @Test
    public void bannersFollowTheScreenAndGiveWayToVipAndTheAdsQqVersion() {
        ConfigManager.getInstance().putString("ads_3", "1,0,1;1#12,sid,place,alt,slot,extra");
        VideoActivity activity = open(route(1, 3795, 100022));
        QbVideoPlayer player = player(activity);
        tap(player.findViewById(R.id.surface_container)); // to full screen
        assertEquals(View.VISIBLE, player.getAdLayoutFull().getVisibility());
        assertEquals(View.GONE, player.getAdLayout().getVisibility());
        tap(player.findViewById(R.id.surface_container)); // back to small screen
        assertEquals(View.VISIBLE, player.getAdLayout().getVisibility());
        // the stand-in SDKs have no ad: the banner stays hidden
        assertEquals(View.INVISIBLE, player.getAdvSmallLeftLayout().getVisibility());
        assertTrue(BannerAdsUtil.getInstance().shouldShowBanner());
        activity.finish();

        ConfigManager.getInstance().putString("ads_qq", "1,x@y");
        assertFalse(BannerAdsUtil.getInstance().shouldShowBanner());
        UserEntity vip = new UserEntity();
        vip.setVip("1");
        vip.save();
        assertNull(open(route(1, 3795, 100022)).smallBanner);
    }

    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(300);
    }

    @Test
    public void redPackComesThirtySecondsAfterAPlay() throws Exception {
        login();
        VideoActivity activity = open(route(1, 3795, 100022));
        player(activity).onVideoPause();
        idle(30500);
        assertEquals("40", SongDao.getUser().getPoint());
        ViewGroup content = activity.findViewById(android.R.id.content);
        View icon = content.getChildAt(content.getChildCount() - 1);
        assertTrue(icon instanceof ImageView);
        icon.performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.ok_btn));
    }

    @Test
    public void batteryClockAndLockFollowTheirBroadcastsAndTaps() {
        VideoActivity activity = open(route(1, 3795, 100022));
        QbVideoPlayer player = player(activity);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 100));
        idle(100);
        assertEquals(R.drawable.battery1, shadowOf(player.getBattery().getDrawable()).getCreatedFromResId());
        app.sendBroadcast(new Intent("drabedex_time_show").putExtra("time_show", true));
        idle(100);
        assertEquals(View.VISIBLE, player.getTitleTextView().getVisibility());

        player.getSongLock().performClick();
        assertTrue(player.isLock());
    }

    @Test
    public void anInvalidSongAtTheEndIsSteppedOverToTheFirst() {
        // the second entry has no conid: after the first song it is stepped over, wrapping to the first
        List<SongEntity> songs = new ArrayList<>();
        for (int conid : new int[]{5, 0}) {
            SongEntity song = new SongEntity();
            song.setConid(conid);
            song.setCatid(1);
            song.setTitle("song" + conid);
            song.setPlayurl(server.server().url() + "media/song.mp4");
            songs.add(song);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("songList", (Serializable) songs);
        VideoActivity activity = open(route(3, 0, 5).withInt("isCategoryData", 1).withBundle("videoBundle", bundle));
        assertEquals("song5", playing(activity));
        idle(5200);
        assertEquals("song5", playing(activity));
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, player(activity).getCurrentState());
    }

    @Test
    public void songCountSleepAfterAMinuteSleepShowsTheSongCount() {
        ConfigManager.getInstance().putString("SETTING_SLEEP_TIME", "15分");
        VideoActivity activity = open(route(1, 3796, 100027));
        activity.findViewById(R.id.iv_btn_sleep).performClick();
        TextView text = activity.findViewById(R.id.text_sleep_pattern);
        assertEquals("15分钟后停止播放", text.getText().toString());
        activity.findViewById(R.id.image_sleep_exit).performClick();
        idle(600);
        ConfigManager.getInstance().putString("SETTING_SLEEP_TIME", "3首");
        activity.findViewById(R.id.iv_btn_sleep).performClick();
        assertEquals("3首播放完后停止播放", text.getText().toString());
    }
}
