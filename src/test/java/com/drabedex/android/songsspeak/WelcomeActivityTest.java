package com.drabedex.android.songsspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.drabedex.AppStart;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.ClientVersion;
import com.drabedex.android.songsspeak.down.DownloadService;
import com.drabedex.android.songsspeak.down.ServiceSongData;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.main.updateApp.FileModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;

/** The splash: every way out of it (no ad, skip, an expired ad, tapping the ad) does the start work. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        OldApp.freshDatabase();
    }

    private Activity welcome() {
        return AppStart.start(new Intent(context, WelcomeActivity.class));
    }

    private void ad(String start, String end) {
        AppUtils.putString(context, server.server().url() + "media/banner.png", "ads_kaiping");
        AppUtils.putString(context, server.server().url() + "info/agreement.html", "ads_kaiping_link");
        AppUtils.putString(context, start, "ads_kaiping_start_time");
        AppUtils.putString(context, end, "ads_kaiping_end_time");
    }

    @Test
    public void laterStartsResumeDownloadsSyncAndOpenTheMainScreen() {
        AppUtils.putInt(context, 1, "page1");
        AppUtils.putInt(context, 1, "my_update2");
        FileModel queued = new FileModel();
        queued.setUrl(server.server().url() + "media/song-100136.mp4");
        queued.setProgress(-1);
        SongDao.insert(context, queued);
        Activity guide = AppStart.start(new Intent(context, WelcomePage.class));
        assertTrue(guide.isFinishing());
        Activity welcome = OldApp.next(guide);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(queued.getUrl(), download.getStringExtra("extra_tag"));
        assertEquals(ServiceSongData.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(OldApp.next(welcome) instanceof MainActivity);
    }

    @Test
    public void skipAndAnExpiredAdStillLeadToTheUpdate() {
        ad("2000-01-01 00:00:00", "2999-01-01 00:00:00");
        Activity welcome = welcome();
        welcome.findViewById(R.id.next_btn).performClick();
        assertTrue(OldApp.next(welcome) instanceof MyUpdateActivity);

        ad("2000-01-01 00:00:00", "2000-01-02 00:00:00");
        assertTrue(OldApp.next(welcome()) instanceof MyUpdateActivity);
    }

    @Test
    public void tappingTheAdSyncsThenShowsItsPage() {
        AppUtils.putInt(context, 1, "my_update2");
        ad("2000-01-01 00:00:00", "2999-01-01 00:00:00");
        Activity welcome = welcome();
        welcome.findViewById(R.id.banner_iv).performClick();
        Activity page = OldApp.next(welcome);
        assertTrue(page instanceof CommonWebActivity);
        assertEquals(server.server().url() + "info/agreement.html", page.getIntent().getStringExtra("url"));
        assertTrue(SongDao.querySongs(context, "states = 3").size() > 0);
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // each test has its own folders, while FileProvider keeps the roots it read first
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        AppUtils.putInt(context, 1, "my_update2");
        ClientVersion version = new ClientVersion();
        version.setAndroid_version("2");
        version.setAndroid_downurl(server.server().url() + "media/app.apk");
        SongDao.saveVersion(context, version);
        welcome();
        OldApp.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent[] install = new Intent[1];
        OldApp.until(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // the installer is another app: from 7.0 it gets a content: address, not a file: one
        assertEquals("content", install[0].getData().getScheme());
    }
}
