package com.drabedex.module.main.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.drabedex.AppStart;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.main.MainActivityTest;
import com.drabedex.module.main.R;
import com.drabedex.module.video.main.VideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search, opened from the old main screen's search button. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Activity openSearch() {
        MainActivityTest.openMain().findViewById(R.id.iv_search).performClick();
        Activity search = AppStart.start(nextStarted());
        StubServerRule.settle();
        return search;
    }

    private static ListView search(Activity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_title)).setText(keyword);
        search.findViewById(R.id.iv_search).performClick();
        StubServerRule.settle();
        return search.findViewById(R.id.listView);
    }

    @Test
    public void hotWordsThenAKeywordFindsVideosKeptInHistoryAndAResultPlays() {
        Activity search = openSearch();
        assertEquals(3, ((RecyclerView) search.findViewById(R.id.search_hot_view)).getAdapter().getItemCount());
        ListView results = search(search, "小星星");
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("小星星", SongDao.getSearchHistory().get(0).getTitle());
        results.performItemClick(null, 0, 0);
        assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyResult() {
        ListView results = search(openSearch(), "恐龙 100%");
        assertEquals(0, results.getAdapter().getCount());
        assertEquals("没有相关信息...", ShadowToast.getTextOfLatestToast());
    }
}
