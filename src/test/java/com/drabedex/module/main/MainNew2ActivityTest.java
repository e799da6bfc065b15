package com.drabedex.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.AppStart;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.MusicPlayer;
import com.drabedex.module.main.fragment.Song1Fragment;
import com.drabedex.module.main.fragment.Vip1Fragment;
import com.drabedex.qbvideoplayer.video.QbVideoPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The main screen's tabs as the app opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainNew2ActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /** The main screen as the launcher opens it: agreement, splash (and its server sync), first-run migration, main. */
    public static Activity openMain() {
        Activity activity = AppStart.launch();
        AppStart.answerAgreement(activity, true);
        while (!(activity instanceof MainNew2Activity)) {
            StubServerRule.settle();
            activity = AppStart.follow(activity);
        }
        StubServerRule.settle();
        return activity;
    }

    /** Opens a tab and taps its row {@code row} once the server has answered. */
    static void tapRow(Activity main, int tab, int row) {
        main.findViewById(tab).performClick();
        StubServerRule.settle();
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden() && fragment.getView() != null) {
                tapRow((RecyclerView) fragment.getView().findViewById(R.id.recyclerView), row);
                return;
            }
        }
    }

    static void tapRow(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        StubServerRule.settle();
    }

    /** Records what the app's player is given to play, each clip lasting one second. */
    static List<DataSource> recordAudio() {
        List<DataSource> played = new ArrayList<>();
        MusicPlayer.release();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        return played;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeTabShowsList3615AndATapPlaysAndOpensItsWords() {
        List<DataSource> played = recordAudio();
        Activity main = openMain();
        tapRow(main, R.id.home_lin, 0);
        assertEquals(Collections.singletonList(DataSource.toDataSource(server.server().url() + "media/word.mp3")), played);
        Intent words = nextStarted();
        assertEquals(WordInfoNewActivity.class.getName(), words.getComponent().getClassName());
        assertEquals(3616, words.getIntExtra("catid", 0));
    }

    /** Starts the player a row opened and returns, once the server has answered, what it plays and how many songs its list holds. */
    static String played(Intent play) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 100));
        // what the user allows when the player asks: reading storage, and playing on mobile data
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ConfigManager.getInstance().putInt("NETWORK_OPEN_CLOSE", 1);
        Activity activity = AppStart.start(play);
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            StubServerRule.settle();
        }
        QbVideoPlayer player = activity.findViewById(R.id.video_player);
        return player.getTitleTextView().getText() + "/" + player.getRightListView().getAdapter().getCount();
    }

    @Test
    public void songTabPlaysTheTappedSongAndSendsVipSongsToPay() {
        Activity main = openMain();
        tapRow(main, R.id.erge_lin, 2);
        assertEquals(PayActivity.class.getName(), nextStarted().getComponent().getClassName());
        tapRow(main, R.id.erge_lin, 3);
        assertEquals("数鸭子/5", played(nextStarted()));
    }

    @Test
    public void animeTabPlaysTheTappedCartoon() {
        tapRow(openMain(), R.id.sp_lin, 2);
        assertEquals("小兔乖乖/4", played(nextStarted()));
    }

    @Test
    public void vipTabsSettingsButtonOpensTheSettingsRoute() {
        Class<?> settings = com.drabedex.module.me.main.SettingActivity.class;
        Activity main = openMain();
        main.findViewById(R.id.vip_lin).performClick();
        main.findViewById(R.id.iv_btn_setting).performClick();
        assertEquals(settings.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void payRouteShowsTheVipPageWithABackButton() {
        ARouter.getInstance().build("/mainModule/pay").navigation();
        FragmentActivity pay = (FragmentActivity) AppStart.start(nextStarted());
        assertTrue(pay.getSupportFragmentManager().findFragmentByTag("fragment3") instanceof Vip1Fragment);
        pay.findViewById(R.id.iv_btn_home).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void recreationKeepsTheOpenTabShowingAlone() {
        ActivityController<MainNew2Activity> controller = Robolectric.buildActivity(MainNew2Activity.class).setup();
        controller.get().findViewById(R.id.erge_lin).performClick();
        StubServerRule.settle();
        FragmentActivity main = controller.recreate().get();
        StubServerRule.settle();
        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.id_main_content && !fragment.isHidden()) {
                shown.add(fragment);
            }
        }
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof Song1Fragment);
    }
}
