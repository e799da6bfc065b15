package com.drabedex.android.songsspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.drabedex.AppStart;
import com.drabedex.module.common.http.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page named by the "url" extra; back leads to the main screen unless "type" is 1. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private Activity page(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class);
        intent.putExtra("url", server.server().url() + "info/agreement.html");
        intent.putExtra("type", type);
        return AppStart.start(intent);
    }

    @Test
    public void showsTheUrlAndGoesBackAsTypeSays() {
        Activity page = page(0);
        assertEquals(server.server().url() + "info/agreement.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.findViewById(R.id.back_img).performClick();
        assertTrue(page.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Activity opened = page(1);
        opened.findViewById(R.id.back_img).performClick();
        assertTrue(opened.isFinishing());
        assertNull(shadowOf(opened).getNextStartedActivity());
    }
}
