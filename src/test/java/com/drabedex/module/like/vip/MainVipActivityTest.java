package com.drabedex.module.like.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.like.R;
import com.drabedex.module.main.PayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The VIP zone (list 2211: banner pager 2212, list 2213) for a visitor; its header button opens the pay page. */
@RunWith(RobolectricTestRunner.class)
public class MainVipActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void showsTheHeaderBannerAndListAndOpensTheirSeriesAndThePayPage() {
        Application app = RuntimeEnvironment.getApplication();
        MainVipActivity zone = (MainVipActivity) AppStart.start(new Intent(app, MainVipActivity.class));
        StubServerRule.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("开通VIP", ((TextView) zone.findViewById(R.id.tv_btn_vip)).getText().toString());
        RecyclerView list = zone.findViewById(R.id.girls_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        assertEquals(1 + 3, list.getAdapter().getItemCount());

        ViewGroup pager = zone.findViewById(R.id.looviewpager);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        assertEquals("会员儿歌", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        page.performClick();
        assertEquals(100069, shadowOf(app).getNextStartedActivity().getIntExtra("conid", 0));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(2, play.getIntExtra("type", 0));
        assertEquals(100071, play.getIntExtra("conid", 0));
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(3796, shadowOf(app).getNextStartedActivity().getIntExtra("catid", 0));

        zone.findViewById(R.id.tv_btn_vip).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
