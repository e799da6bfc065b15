package com.drabedex.module.common.banner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabedex.module.common.util.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The video screen's banners: a resume after startRefresh keeps one refresh loop, 12 s apart. */
@RunWith(RobolectricTestRunner.class)
public class BannerRefreshTest {

    @Test
    public void aResumeAfterStartRefreshKeepsOneRefreshLoop() {
        ConfigManager.getInstance().putString("ads_3", "1,0,1;1#12,sid,place,alt,slot,extra");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdkInitializer.init(activity);
        BannerAdManager small = new BannerAdManager(activity, new RelativeLayout(activity), views(activity), new ImageView(activity), views(activity));
        BannerAdController full = new BannerAdController(activity, new RelativeLayout(activity), views(activity), new ImageView(activity), views(activity));
        small.startRefresh();
        small.resume();
        full.startRefresh();
        full.show();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(1, small.refreshCount);
        assertEquals(1, full.loadCount);
    }

    private static List<View> views(Activity activity) {
        return new ArrayList<>(Collections.singletonList(new LinearLayout(activity)));
    }
}
