package com.drabedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as Android does: the manifest's launcher, then each activity it starts. */
public final class AppStart {

    private AppStart() {
    }

    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    /**
     * Starts the activity that {@code from} asked for last, or returns null when it asked for none
     * (a system request without a component, such as the permission dialog, ends the chain too).
     */
    public static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the agreement dialog, then grants what the system permission dialog asks for. */
    public static void answerAgreement(Activity protocol, boolean agree) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(agree ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(protocol).getLastRequestedPermission();
        if (agree && request != null) {
            int[] granted = new int[request.requestedPermissions.length];
            for (String permission : request.requestedPermissions) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            }
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            protocol.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }
}
