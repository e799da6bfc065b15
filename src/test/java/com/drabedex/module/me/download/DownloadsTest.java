package com.drabedex.module.me.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.download.DownloadManager;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.StorageUtils;
import com.drabedex.module.me.R;
import com.drabedex.module.me.download.books.PictureBookActivity;
import com.drabedex.module.me.download.songs.DownloadFinishActivity;
import com.drabedex.module.me.download.songs.DownloadingActivity;
import com.drabedex.module.me.main.MeMainScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** The download screens over DownSongEntity rows and the files DownloadManager leaves. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /** A download row; a finished one (progress 100) also gets its file. */
    public static File download(int conid, int songType, int progress, int status) throws IOException {
        DownSongEntity song = new DownSongEntity();
        song.setConid(conid);
        song.setTitle("歌" + conid);
        song.setPlayurl("http://media.example/" + conid + ".mp4");
        song.setMd5(CodecUtils.getMd5(song.getPlayurl()));
        song.setSongType(songType);
        song.setProgress(progress);
        song.setStatus(status);
        song.save();
        File file = new File(StorageUtils.getDownloadPaths(RuntimeEnvironment.getApplication()).get(0), song.getMd5() + ".mp4");
        file.createNewFile();
        return file;
    }

    /** Runs the main looper until {@code done} holds: LitePal's async queries answer from their own thread. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Activity start(Class<? extends Activity> screen) {
        return AppStart.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static ListView list(View page) {
        ListView list = page.findViewById(R.id.listView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void theManagerListsFinishedSongsAndBooksAndDeletesSelectedRowsWithTheirFiles() throws IOException {
        File first = download(1, 0, 100, 7);
        File second = download(2, 0, 100, 7);
        download(3, 0, 40, 4);
        download(4, 1, 100, 7);
        Activity manager = start(DownloadManagerActivity.class);
        ViewPager pager = manager.findViewById(R.id.viewpager);
        View songs = pager.getChildAt(0);
        await(() -> list(songs).getAdapter().getCount() == 2);
        TextView downloading = songs.findViewById(R.id.tv_downing_msg);
        await(() -> "正在下载中：1/1".equals(downloading.getText().toString()));

        manager.findViewById(R.id.iv_edit).performClick();
        manager.findViewById(R.id.tv_btn_allcheck).performClick();
        manager.findViewById(R.id.tv_btn_alldelete).performClick();
        assertEquals(0, list(songs).getAdapter().getCount());
        assertEquals(0, DataSupport.where("songType = ? and progress = ?", "0", "100").find(DownSongEntity.class).size());
        assertFalse(first.exists() || second.exists());

        manager.findViewById(R.id.iv_edit).performClick();
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        ListView books = list(pager.getChildAt(1));
        await(() -> books.getAdapter().getCount() == 1);
        books.performItemClick(books.getChildAt(0), 0, 0);
        Activity book = AppStart.start(MeMainScreensTest.next());
        assertTrue(book instanceof PictureBookActivity);
        assertEquals("歌4", ((TextView) book.findViewById(R.id.tv_book_title)).getText().toString());
    }

    @Test
    public void theDownloadingListFollowsTheDownloadBroadcast() throws IOException {
        download(5, 0, 100, 7);
        download(6, 0, 10, 4);
        Activity finished = start(DownloadFinishActivity.class);
        assertEquals(1, list(finished.getWindow().getDecorView()).getAdapter().getCount());
        finished.findViewById(R.id.rel_top).performClick();
        Activity downloading = AppStart.start(shadowOf(finished).getNextStartedActivity());
        assertTrue(downloading instanceof DownloadingActivity);
        ListView list = list(downloading.getWindow().getDecorView());
        await(() -> list.getAdapter().getCount() == 1);
        list(downloading.getWindow().getDecorView());
        String url = "http://media.example/6.mp4";

        send(downloading, 4, 50, url);
        assertEquals(50, ((DownSongEntity) list.getAdapter().getItem(0)).getProgress());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.donutProgress_bar).getVisibility());
        send(downloading, 7, 100, url);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aSongThatFinishedWhileEditingCanBeTickedOnReturn() throws IOException {
        download(10, 0, 100, 7);
        ActivityController<DownloadFinishActivity> controller = Robolectric.buildActivity(DownloadFinishActivity.class).setup();
        Activity finished = controller.get();
        finished.findViewById(R.id.iv_toolbar_search).performClick();
        download(11, 0, 100, 7);
        controller.pause().resume();
        ListView list = list(finished.getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getCount());
        int row = ((DownSongEntity) list.getAdapter().getItem(0)).getConid() == 11 ? 0 : 1;
        list.performItemClick(list.getChildAt(row), row, 0);
        list = list(finished.getWindow().getDecorView());
        assertEquals(View.VISIBLE, list.getChildAt(row).findViewById(R.id.down_img_video).getVisibility());
    }

    private static void send(Activity to, int status, int progress, String url) {
        LocalBroadcastManager.getInstance(to).sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_BROAD_CAST)
                .putExtra(DownloadManager.EXTRA_STATUS, status).putExtra(DownloadManager.EXTRA_PROGRESS, progress)
                .putExtra(DownloadManager.EXTRA_URL, url));
        ShadowLooper.idleMainLooper();
    }
}
