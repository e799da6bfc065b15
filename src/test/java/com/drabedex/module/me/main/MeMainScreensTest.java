package com.drabedex.module.me.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.AppStart;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.bean.SettingDownPathEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.me.R;
import com.drabedex.module.me.download.DownloadsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Me tab's screens: settings ("/userCenter/setting", as the main screen opens it), sleep timer, favourites. */
@RunWith(RobolectricTestRunner.class)
public class MeMainScreensTest {

    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static Activity open(String path) {
        ARouter.getInstance().build(path).navigation();
        return AppStart.start(next());
    }

    @Test
    public void switchesPathAboutQqAgreementAndLogout() {
        UserEntity user = new UserEntity();
        user.setUid("7");
        user.save();
        Activity setting = open("/userCenter/setting");
        assertTrue(setting instanceof SettingActivity);

        setting.findViewById(R.id.play_rel).performClick();
        setting.findViewById(R.id.not_rel).performClick();
        assertEquals(1, ConfigManager.getInstance().getInt("NETWORK_OPEN_CLOSE", 0));
        assertEquals(0, ConfigManager.getInstance().getInt("NOT_OPEN_CLOSE", 1));

        setting.findViewById(R.id.save_rel).performClick();
        assertEquals(SettingDownPathActivity.class.getName(), next().getComponent().getClassName());
        setting.findViewById(R.id.about_rel).performClick();
        Activity about = AppStart.start(next());
        assertEquals("V1.0 @宝宝学说话 2021", ((TextView) about.findViewById(R.id.tv_name)).getText().toString());

        setting.findViewById(R.id.feedback_rel).performClick();
        ClipboardManager clipboard = (ClipboardManager) setting.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clipboard.getText().toString());

        setting.findViewById(R.id.user_xy_rel).performClick();
        Intent agreement = next();
        assertEquals("com.drabedex.module.me.MeWebActivity", agreement.getComponent().getClassName());
        assertEquals("http://www.media.example/info/agreement.html", agreement.getStringExtra("loadURL"));

        setting.findViewById(R.id.lin_finis).performClick();
        confirm();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("user_login_exit_action", sent.get(sent.size() - 1).getAction());
        assertNull(SongDao.getUser());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void thePathScreenStoresTheChosenStorage() {
        SettingDownPathEntity phone = new SettingDownPathEntity();
        phone.setTitle("本机存储");
        SettingDownPathEntity card = new SettingDownPathEntity();
        card.setTitle("SD卡存储");
        card.setState(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingDownPathActivity.class);
        intent.putExtra("list", new ArrayList<>(Arrays.asList(phone, card)));
        Activity paths = AppStart.start(intent);
        ListView list = paths.findViewById(R.id.listView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(1, ConfigManager.getInstance().getInt("settingDownPath", 0));
    }

    @Test
    public void theSleepTimerStoresTheChoiceAndShowsItAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SleepTimeActivity.class);
        AppStart.start(intent).findViewById(R.id.linearlayout_30_minute).performClick();
        assertEquals("30分", ConfigManager.getInstance().getString("SETTING_SLEEP_TIME"));
        ImageView thirty = AppStart.start(intent).findViewById(R.id.image_30_minute);
        assertEquals(R.drawable.song_select_true, shadowOf(thirty.getDrawable()).getCreatedFromResId());
    }

    private static SongEntity song(int conid) {
        SongEntity song = new SongEntity();
        song.setConid(conid);
        song.setTitle("歌" + conid);
        song.setPlayurl("http://media.example/" + conid + ".mp4");
        song.setMd5("m" + conid);
        return song;
    }

    @Test
    public void favouritesPlayAndClearAll() {
        SongDao.saveFavorite(song(42));
        Activity favorites = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), MyFavoriteActivity.class));
        ListView list = favorites.findViewById(R.id.lv_video);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent play = next();
        assertEquals(42, play.getIntExtra("conid", 0));
        assertEquals(4, play.getIntExtra("isCategoryData", 0));

        favorites.findViewById(R.id.tv_toolbar_search).performClick();
        confirm();
        assertTrue(SongDao.getFavorites().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    private static Activity collection(String title) {
        return AppStart.start(new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class).putExtra("title", title));
    }

    private static RecyclerView grid(Activity screen) {
        RecyclerView grid = screen.findViewById(R.id.lv_video);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        return grid;
    }

    private static void deleteSelected(Activity screen) {
        screen.findViewById(R.id.iv_select_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void theTitlePicksCollectionsFavouritesOrDownloadsAndManageModeDeletesRowsAndFiles() throws IOException {
        SongDao.addCollection(song(1));
        SongDao.saveFavorite(song(2));
        File file = DownloadsTest.download(3, 0, 100, 7);

        Activity collections = collection("我的收藏");
        assertEquals(1, grid(collections).getAdapter().getItemCount());
        collections.findViewById(R.id.tv_toolbar_search).performClick();
        grid(collections).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.good_iv).performClick();
        deleteSelected(collections);
        assertTrue(SongDao.getCollections().isEmpty());

        assertEquals("歌2", ((TextView) grid(collection("我的最爱")).getChildAt(0).findViewById(R.id.title_tv)).getText().toString());

        Activity downloads = collection("下载管理");
        DownloadsTest.await(() -> grid(downloads).getAdapter().getItemCount() == 1);
        downloads.findViewById(R.id.tv_toolbar_search).performClick();
        downloads.findViewById(R.id.iv_select_all).performClick();
        deleteSelected(downloads);
        assertEquals(0, grid(downloads).getAdapter().getItemCount());
        assertTrue(DataSupport.findAll(DownSongEntity.class).isEmpty());
        assertFalse(file.exists());
    }
}
