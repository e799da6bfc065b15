package com.drabedex.module.main;

import static com.drabedex.module.main.MainNew2ActivityTest.nextStarted;
import static com.drabedex.module.main.MainNew2ActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.main.fragment.BabyWordFragment2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old carousel home and the old words flow it leads to. */
@RunWith(RobolectricTestRunner.class)
public class MainNewActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    static Activity openCarousel() {
        Activity home = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), MainNewActivity.class));
        StubServerRule.settle();
        return home;
    }

    static RecyclerView page(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.viewPager).findViewById(R.id.recyclerView);
    }

    @Test
    public void carouselShowsTheHomeListAndLeadsToTheMainScreen() {
        Activity home = openCarousel();
        assertEquals(3, page(home).getAdapter().getItemCount());
        home.findViewById(R.id.iv_btn_all).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aCategoryOpensItsWordsWhoseCardsFollowThePaidRule() {
        tapRow(page(openCarousel()), 0);
        Intent intent = nextStarted();
        assertEquals(3616, intent.getIntExtra("catid", 0));
        FragmentActivity words = (FragmentActivity) AppStart.start(intent);
        StubServerRule.settle();
        RecyclerView list = page(words);
        assertEquals(3, list.getAdapter().getItemCount());
        tapRow(list, 0);
        Fragment page = words.getSupportFragmentManager().findFragmentByTag(BabyWordFragment2.class.getSimpleName());
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("df_word_info"));
        tapRow(list, 1);
        assertEquals(PayActivity.class.getName(), nextStarted().getComponent().getClassName());
        words.findViewById(R.id.iv_btn_all).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void twoTapsOnAFailedWordsLoadAddOnePage() {
        System.setProperty(HttpRequest.SERVER, "http://127.0.0.1:1/"); // nothing answers: the first load fails
        FragmentActivity words = (FragmentActivity) AppStart.start(
                new Intent(RuntimeEnvironment.getApplication(), WordInfoActivity.class).putExtra("catid", 3616));
        StubServerRule.settle();
        TextView message = words.findViewById(R.id.tv_message);
        assertEquals("加载失败，点击刷新...", message.getText().toString());
        System.setProperty(HttpRequest.SERVER, server.server().url());
        message.performClick();
        message.performClick();
        StubServerRule.settle();
        assertEquals(1, ((ViewPager) words.findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
