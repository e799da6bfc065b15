package com.drabedex.module.like.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.module.common.bean.CatContentsBean;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.like.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The songs of one category (3795 on the stand-in server) handed over in "tntnBundle". */
@RunWith(RobolectricTestRunner.class)
public class DzTntnActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void listsTheCategoryAndPlaysItInLandscape() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", JsonParser.parse("{\"title\":\"儿歌\",\"playurl_h\":\"3795\"}", CatContentsBean.class));
        DzTntnActivity songs = (DzTntnActivity) AppStart.start(new Intent(app, DzTntnActivity.class).putExtra("tntnBundle", bundle));
        StubServerRule.settle();
        assertEquals("儿歌", ((TextView) songs.findViewById(R.id.tv_toolbar_title)).getText().toString());
        RecyclerView list = songs.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("1. 小星星", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_tv)).getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(1, play.getIntExtra("isLandscape", 0));
        assertEquals(5, ((List<?>) play.getBundleExtra("videoBundle").getSerializable("songList")).size());
    }
}
