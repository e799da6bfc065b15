package com.drabedex.module.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabedex.module.common.bean.SongEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongDaoTest {

    private static SongEntity song(int catid, int conid, int star, int hits, String playurl) {
        SongEntity song = new SongEntity();
        song.setCatid(catid);
        song.setConid(conid);
        song.setStar(star);
        song.setHits(hits);
        song.setPlayurl(playurl);
        song.setMd5(CodecUtils.md5(playurl));
        song.setTitle(playurl);
        return song;
    }

    private static List<String> titles(List<? extends SongEntity> songs) {
        List<String> titles = new ArrayList<>();
        for (SongEntity song : songs) titles.add(song.getTitle());
        return titles;
    }

    @Test
    public void songQueriesReturnTheSavedRowsInTheAskedOrder() {
        DataSupport.saveAll(Arrays.asList(song(7, 1, 2, 0, "a"), song(7, 2, 9, 0, "b"),
                song(8, 3, 5, 0, "c"), song(7, 2, 3, 5, "d")));
        assertEquals(Arrays.asList("b", "d", "a"), titles(SongDao.getSongsByCatId(7)));
        // most hits first, then star
        assertEquals("d", SongDao.getSongByConid(2).getTitle());
        assertTrue(SongDao.getSongsByCatId(99).isEmpty());
        assertNull(SongDao.getSongByConid(99));
    }

    @Test
    public void favoritesAndSearchHistoryKeepOneRowPerSong() {
        SongEntity a = song(7, 1, 0, 0, "a"), b = song(7, 2, 0, 0, "b"), c = song(7, 3, 0, 0, "c");
        a.setPlayHits(1); a.setCreateDate(100);
        b.setPlayHits(3);
        c.setPlayHits(1); c.setCreateDate(200);
        for (SongEntity s : Arrays.asList(a, b, c)) SongDao.saveFavorite(s);
        assertEquals(Arrays.asList("b", "c", "a"), titles(SongDao.getFavorites()));
        a.setPlayHits(5);
        SongDao.saveFavorite(a);
        assertEquals(Arrays.asList("a", "b", "c"), titles(SongDao.getFavorites()));

        for (int i = 0; i < 22; i++) {
            SongEntity s = song(7, i, 0, 0, "s" + i);
            s.setCreateDate(i);
            SongDao.saveSearchHistory(s);
        }
        List<String> history = titles(SongDao.getSearchHistory());
        assertEquals(20, history.size());
        assertEquals("s21", history.get(0));
        assertFalse(history.contains("s1"));
    }

    @Test
    public void aFinishedDownloadCountsAsDownloaded() {
        SongEntity song = song(7, 1, 0, 0, "http://127.0.0.1/mp4/a.mp4");
        song.setProgress(100);
        song.setStatus(7);
        SongDao.toDownSong(song).save();
        assertTrue(SongDao.isDownloaded(song.getMd5()));
        SongDao.removeDownload(song);
        assertFalse(SongDao.isDownloaded(song.getMd5()));
    }
}
