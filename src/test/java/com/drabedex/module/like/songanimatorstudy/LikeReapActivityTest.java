package com.drabedex.module.like.songanimatorstudy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.like.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The songs hub (reap_flag 1: list 2199 with card 2700, topics 2200 and popular 2201). */
@RunWith(RobolectricTestRunner.class)
public class LikeReapActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void showsTheCardTopicsAndPopularListAndOpensThem() {
        Application app = RuntimeEnvironment.getApplication();
        LikeReapActivity hub = (LikeReapActivity) AppStart.start(new Intent(app, LikeReapActivity.class).putExtra("reap_flag", 1));
        StubServerRule.settle();
        assertEquals("儿歌", ((TextView) hub.findViewById(R.id.tv_toolbar_title)).getText().toString());
        RecyclerView list = hub.findViewById(R.id.girls_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        assertEquals(1 + 3, list.getAdapter().getItemCount());
        assertEquals("1. 儿歌热门1", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.iv_topic_2).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.iv_topic_3).getVisibility());

        ViewGroup card = hub.findViewById(R.id.flow_layout_view);
        assertEquals(2, card.getChildCount());
        card.getChildAt(1).performClick();  // 动画专辑: a category
        assertEquals(3476, shadowOf(app).getNextStartedActivity().getIntExtra("catid", 0));
        hub.findViewById(R.id.iv_topic_1).performClick();
        assertEquals(100106, shadowOf(app).getNextStartedActivity().getIntExtra("conid", 0));
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(100110, play.getIntExtra("conid", 0));
        assertEquals(3, ((List<?>) play.getBundleExtra("videoBundle").getSerializable("songList")).size());
    }
}
