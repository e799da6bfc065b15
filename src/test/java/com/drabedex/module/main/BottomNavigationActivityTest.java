package com.drabedex.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;

import com.drabedex.AppStart;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.like.AlbumListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bottom-navigation shell over the same registered tabs. */
@RunWith(RobolectricTestRunner.class)
public class BottomNavigationActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void navigationItemsTurnThePagesOfTheRegisteredTabs() {
        BottomNavigationActivity shell = (BottomNavigationActivity) AppStart.start(
                new Intent(RuntimeEnvironment.getApplication(), BottomNavigationActivity.class));
        StubServerRule.settle();
        ViewPager pager = shell.findViewById(R.id.container_pager);
        BottomNavigationView navigation = shell.findViewById(R.id.navigation);
        assertEquals(5, pager.getAdapter().getCount());
        navigation.setSelectedItemId(R.id.navigation_dashboard);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((FragmentListAdapter) pager.getAdapter()).getItem(1) instanceof AlbumListFragment);
        navigation.setSelectedItemId(R.id.navigation_notifications);
        assertEquals(2, pager.getCurrentItem());
        navigation.setSelectedItemId(R.id.navigation_home);
        assertEquals(0, pager.getCurrentItem());
    }
}
