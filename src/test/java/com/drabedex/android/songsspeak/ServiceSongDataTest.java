package com.drabedex.android.songsspeak;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.SongEntity;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.module.common.http.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The song-data sync: a new list version replaces the lists; the same version changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class ServiceSongDataTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theSameListVersionLeavesTheDataAlone() throws Exception {
        OldApp.freshDatabase();
        Context context = RuntimeEnvironment.getApplication();
        OldApp.sync();
        assertEquals("3", AppUtils.getString(context, "main_data"));
        assertEquals(5, SongDao.queryAgeList(context, "").size());
        assertEquals("蜗牛,小燕子,数鸭子", AppUtils.getString(context, "ads_3"));
        SongEntity mine = new SongEntity();
        mine.setTitle("本地");
        SongDao.saveSongs(context, Collections.singletonList(mine));
        int songs = SongDao.querySongs(context, "").size();

        OldApp.sync();
        assertEquals("2", AppUtils.getString(context, "main_data"));
        assertEquals(songs, SongDao.querySongs(context, "").size());
        assertEquals(1, SongDao.querySongs(context, "title = '本地'").size());
    }
}
