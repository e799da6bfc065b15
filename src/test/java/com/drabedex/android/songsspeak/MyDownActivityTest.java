package com.drabedex.android.songsspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drabedex.AppStart;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.down.DownloadService;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.main.updateApp.FileModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** My downloads (MyDownActivity): a download runs through DownloadService to the end; finished ones are deleted by selection. */
@RunWith(RobolectricTestRunner.class)
public class MyDownActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        OldApp.freshDatabase();
    }

    private FileModel row(String song, int progress) {
        FileModel file = new FileModel();
        file.setUrl(server.server().url() + "media/" + song + ".mp4");
        file.setName(song);
        file.setProgress(progress);
        SongDao.insert(context, file);
        return file;
    }

    private static File mp4(Context context, String url) {
        return new File(AppUtils.getDefaultPath(), "qinbao/mp4/" + AppUtils.getFileName(url) + ".mp4");
    }

    @Test
    public void aDownloadEndsFinishedNotPaused() {
        final FileModel queued = row("song-1", -1);
        MyDownActivity activity = (MyDownActivity) AppStart.start(new Intent(context, MyDownActivity.class));
        activity.findViewById(R.id.tab_downloading).performClick();
        final ListView list = (ListView) activity.downloadingPage.getView().findViewById(R.id.listview);
        OldApp.until(() -> list.getChildCount() > 0);
        final FileModel shown = activity.downloadingPage.getAdapter().items.get(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        OldApp.until(() -> AppUtils.isDownloaded(context, queued));
        OldApp.until(() -> shown.getStatus() == 6);
        assertTrue(mp4(context, queued.getUrl()).isFile());
        assertEquals(100, shown.getProgress());
    }

    @Test
    public void pausingAllOthersStartsTheGivenDownload() {
        final FileModel mine = row("song-4", -1);
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.drabedex.android.songsspeak:action_pause_all_other");
        intent.putExtra("extra_tag", mine.getUrl());
        intent.putExtra("extra_app_info", mine);
        context.startService(intent);
        OldApp.until(() -> AppUtils.isDownloaded(context, mine));
        assertTrue(mp4(context, mine.getUrl()).isFile());
    }

    @Test
    public void selectedFinishedDownloadsAreDeletedWithTheirFiles() throws Exception {
        FileModel done = row("song-2", 100);
        File file = mp4(context, done.getUrl());
        file.getParentFile().mkdirs();
        file.createNewFile();
        row("song-3", 100);
        MyDownActivity activity = (MyDownActivity) AppStart.start(new Intent(context, MyDownActivity.class));
        final ListView list = (ListView) activity.downloadedPage.getView().findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        activity.findViewById(R.id.right_tv).performClick();
        OldApp.until(() -> list.getChildAt(0).findViewById(R.id.down_img).getVisibility() == View.VISIBLE);
        int index = activity.downloadedPage.files.get(0).getUrl().equals(done.getUrl()) ? 0 : 1;
        list.performItemClick(list.getChildAt(index), index, index);
        activity.findViewById(R.id.delete_btn).performClick();
        assertFalse(file.exists());
        assertFalse(AppUtils.isDownloaded(context, done));
        assertEquals(1, list.getAdapter().getCount());
    }
}
