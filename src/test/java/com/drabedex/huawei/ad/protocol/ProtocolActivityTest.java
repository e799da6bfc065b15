package com.drabedex.huawei.ad.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drabedex.AppStart;
import com.drabedex.module.main.MainNew2Activity;
import com.drabedex.module.main.updateApp.UpdateAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    private static final String SPLASH = "com.drabedex.module.main.SplashActivity";

    @Test
    public void agreeingOpensTheSplashThenTheMainScreen() {
        Activity protocol = AppStart.launch();
        assertTrue(protocol instanceof ProtocolActivity);
        AppStart.answerAgreement(protocol, true);
        Intent next = shadowOf(protocol).getNextStartedActivity();
        assertEquals(SPLASH, next.getComponent().getClassName());
        assertTrue(protocol.isFinishing());
        // the first run migrates the old data on the way
        Activity update = AppStart.follow(AppStart.start(next));
        assertTrue(update instanceof UpdateAppActivity);
        assertTrue(AppStart.follow(update) instanceof MainNew2Activity);
    }

    @Test
    public void decliningFinishes() {
        Activity protocol = AppStart.launch();
        AppStart.answerAgreement(protocol, false);
        assertTrue(protocol.isFinishing());
        assertNull(shadowOf(protocol).getNextStartedActivity());
    }

    @Test
    public void aSecondStartSkipsTheDialog() {
        AppStart.answerAgreement(AppStart.launch(), true);
        ShadowAlertDialog.reset();
        Activity second = AppStart.launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(SPLASH, shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
