/*
 * Main screen, where a bottom navigation bar switches a pager of fragments supplied by AppManager.
 * Each of the three menu ids maps to one page index from 0 to 2, and any other id is refused. The
 * listener is attached before initViewPager assigns viewPager. Both steps finish inside onCreate,
 * so the field is set before any selection event can arrive.
 */
package com.drabedex.module.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

import com.drabedex.module.common.base.AppManager;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.widget.NoScrollViewPager;

import java.util.List;

/*主页*/
public class BottomNavigationActivity extends BaseActivity {
    private NoScrollViewPager viewPager;
    private FragmentListAdapter pagerAdapter;
    /**
     * The order of this list must match the indexes 0, 1 and 2 that the listener uses.
     */
    private List<BaseFragment> tabs;
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == R.id.navigation_home) {
                viewPager.setCurrentItem(0);
                return true;
            }
            if (itemId == R.id.navigation_dashboard) {
                viewPager.setCurrentItem(1);
                return true;
            }
            if (itemId == R.id.navigation_notifications) {
                viewPager.setCurrentItem(2);
                return true;
            }
            // Returning false tells BottomNavigationView not to show the unknown item as selected.
            return false;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
        initViewPager();
    }

    private void initViewPager() {
        tabs = AppManager.getInstance().getFragments();
        viewPager = findViewById(R.id.container_pager);
        // Uses the activity's support FragmentManager, so the pager's fragments are attached to
        // this activity.
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), tabs);
        viewPager.setPagerEnabled(false);

        viewPager.setAdapter(pagerAdapter);
    }

}
