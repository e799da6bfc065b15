package com.drabedex.android.songsspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabedex.AppStart;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.module.common.http.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old version's start: guide, splash with the sync, the one-time update, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        OldApp.freshDatabase();
    }

    @Test
    public void firstRunSyncsTheListsThenOpensTheMainScreen() {
        Activity guide = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), WelcomePage.class));
        guide.findViewById(R.id.btn_login).performClick();
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("type", 0));
        View ok = guide.findViewById(R.id.btn_ok);
        assertEquals(View.GONE, ok.getVisibility());
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        Activity welcome = OldApp.next(guide);
        assertTrue(welcome instanceof WelcomeActivity);
        Activity update = OldApp.next(welcome);
        assertTrue(update instanceof MyUpdateActivity);
        Activity main = OldApp.next(update);
        assertTrue(main instanceof MainActivity);
        assertEquals(1, AppUtils.getInt(main, "my_update2"));
        assertEquals(4, SongDao.querySongs(main, "states = 3").size());
    }
}
