package com.drabedex.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.like.AlbumListFragment;
import com.drabedex.module.like.holder.HomeFragment;
import com.drabedex.module.main.fragment.Vip1Fragment;
import com.drabedex.module.me.LocalSongFragment;
import com.drabedex.module.me.MeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** The old five-tab main screen, started as MainNewActivity and WordInfoActivity start it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    public static FragmentActivity openMain() {
        Activity main = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        StubServerRule.settle();
        return (FragmentActivity) main;
    }

    /** Taps a tab, then the tab fragment showing in the content area. */
    static Fragment show(FragmentActivity main, int tab) {
        main.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        return shown(main);
    }

    static Fragment shown(FragmentActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden() && fragment.getId() == R.id.id_main_content) {
                return fragment;
            }
        }
        return null;
    }

    /** The shown dialog holding the view {@code id}, or null. */
    static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void tabsShowTheRegisteredFragmentsAndRecreationRestoresTheShowingTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(show(main, R.id.audio_lin) instanceof AlbumListFragment);
        assertEquals("儿歌大全", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(show(main, R.id.find_lin) instanceof LocalSongFragment);
        assertTrue(show(main, R.id.me_lin) instanceof MeFragment);
        assertTrue(show(main, R.id.play_lin) instanceof Vip1Fragment);

        main = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof Vip1Fragment);
        show(main, R.id.audio_lin);
        main = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof AlbumListFragment);
    }

    @Test
    public void theVipActivityDialogShowsUntilItsImageIsTapped() {
        openMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        openMain(); // the home tab has cached its list, with the activity entry
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getWindow().findViewById(R.id.iv_ac_start).performClick();
        assertFalse(dialog.isShowing());
        ShadowAlertDialog.reset();
        openMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theUpgradeDialogAppearsOnlyForANewerVersionAndDownloadsThePackage() throws Exception {
        openMain(); // checks the server's version (1), shown from the next start on
        openMain();
        assertNull(dialogWith(R.id.tv_btn_upgrade));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMain();
        Dialog dialog = dialogWith(R.id.tv_btn_upgrade);
        assertEquals("最新版本：1.0", ((TextView) dialog.getWindow().findViewById(R.id.tv_app_ver)).getText().toString());
        dialog.getWindow().findViewById(R.id.tv_btn_upgrade).performClick();
        Intent install = null;
        for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), "89636.apk");
        assertEquals(Files.size(new File("stubs/server/data/media/app.apk").toPath()), apk.length());
    }

    @Test
    public void backTwiceExits() {
        FragmentActivity main = openMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
