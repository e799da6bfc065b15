package com.drabedex.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.AppStart;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.common.util.MusicPlayer;
import com.drabedex.module.main.fragment.Vip1Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The main screen's tabs as the app opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainNew2ActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /** The main screen as the agreement opens it: splash (and its server sync), first-run migration, main. */
    public static Activity openMain() {
        Activity activity = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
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

    /** The activity a route names; a route whose screen comes with a later step gets a plain target. */
    static Class<?> routeTarget(String path) {
        Postcard card = ARouter.getInstance().build(path);
        try {
            LogisticsCenter.completion(card);
        } catch (NoRouteFoundException e) {
            ARouter.getInstance().addRouteGroup(atlas -> atlas.put(path,
                    RouteMeta.build(RouteType.ACTIVITY, Activity.class, path, card.getGroup(), null, -1, Integer.MIN_VALUE)));
            LogisticsCenter.completion(card);
        }
        return card.getDestination();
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

    @Test
    public void songTabSendsVipSongsToPayAndOthersToThePlayer() {
        Class<?> player = routeTarget("/video/play");
        Activity main = openMain();
        tapRow(main, R.id.erge_lin, 2);
        assertEquals(PayActivity.class.getName(), nextStarted().getComponent().getClassName());
        tapRow(main, R.id.erge_lin, 0);
        Intent play = nextStarted();
        assertEquals(player.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("type", 0));
    }

    @Test
    public void animeTabOpensThePlayer() {
        Class<?> player = routeTarget("/video/play");
        tapRow(openMain(), R.id.sp_lin, 3);
        assertEquals(player.getName(), nextStarted().getComponent().getClassName());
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
}
