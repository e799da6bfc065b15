package com.drabedex.android.songsspeak;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.drabedex.AppStart;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.module.common.http.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local title search with the server's hot words (ads_3) and the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /** The keyword views of a SearchHistoryView. */
    private static ViewGroup words(Activity activity, int id) {
        return (ViewGroup) activity.findViewById(id).findViewById(R.id.flow_layout_view);
    }

    @Test
    public void hotWordsFindSongsAndAreRemembered() throws Exception {
        OldApp.freshDatabase();
        OldApp.sync();
        Context context = RuntimeEnvironment.getApplication();
        Activity search = AppStart.start(new Intent(context, SearchActivity.class));
        ViewGroup hot = words(search, R.id.search_hot_view);
        assertEquals(3, hot.getChildCount());

        hot.getChildAt(0).performClick();
        ListView results = (ListView) search.findViewById(R.id.listview);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("蜗牛", AppUtils.getString(context, "history_hot_data"));
        assertEquals(1, words(search, R.id.search_history_view).getChildCount());

        ((EditText) search.findViewById(R.id.search_edit)).setText("没有这首");
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_txt_rl).getVisibility());

        search.findViewById(R.id.clear_history_btn).performClick();
        assertEquals("", AppUtils.getString(context, "history_hot_data"));
        assertEquals(0, words(search, R.id.search_history_view).getChildCount());
    }
}
