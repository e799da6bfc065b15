package com.drabedex.android.songsspeak;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.UserEntity;
import com.drabedex.android.songsspeak.down.ServiceSongData;
import com.drabedex.android.songsspeak.proguard.PointsTask;
import com.drabedex.android.songsspeak.proguard.RegisterTask;
import com.drabedex.android.songsspeak.proguard.SendCodeTask;
import com.drabedex.android.songsspeak.proguard.SignTask;
import com.drabedex.android.songsspeak.proguard.TaskCallback;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.main.updateApp.UpdateDbHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The old version under test: the afinal.db helper of this test's application, the services the
 * screens start (Robolectric only records them), and waiting for its threads and delayed steps.
 */
final class OldApp {

    private OldApp() {
    }

    /** UpdateDbHelper is kept for the process: drop the one an earlier test's application opened. */
    static void freshDatabase() throws Exception {
        Field field = UpdateDbHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the services started so far, as Android would; returns how many. */
    static int runServices() {
        int count = 0;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; count++) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, count);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return count;
    }

    /** Lets time pass (100 ms steps) and runs started services until the condition holds (10 s at most). */
    static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                runServices();
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(5);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the song-data service once, as the app starts it, and waits for its answer. */
    static void sync() {
        final Context context = RuntimeEnvironment.getApplication();
        AppUtils.putString(context, "", "main_data");
        context.startService(new Intent(context, ServiceSongData.class));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return AppUtils.getString(context, "main_data").length() > 0;
            }
        });
    }

    /** The activity {@code from} started last, once there is one, started in turn. */
    static Activity next(final Activity from) {
        final Intent[] started = new Intent[1];
        until(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return com.drabedex.AppStart.start(started[0]);
    }

    /** Waits until the app's task has run and answered. */
    static void finish(final AsyncTask<?, ?, ?> task) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return task.getStatus() == AsyncTask.Status.FINISHED;
            }
        });
    }

    /** A user registered through the app's own tasks (password 123456, the 700 points of registering), logged in. */
    static UserEntity signedUp(StubServerRule server, String mobile) {
        Context context = RuntimeEnvironment.getApplication();
        TaskCallback none = new TaskCallback() {
        };
        finish(new SendCodeTask(none, context, 6).execute(mobile));
        finish(new RegisterTask(none, context, 7).execute(mobile, server.server().accounts.code(mobile), "123456"));
        finish(new SignTask(none, context, 15).execute("第一次注册送积分", "700"));
        finish(new PointsTask(none, context, 16).execute());
        AppUtils.putInt(context, 1, "isLogin");
        return AppUtils.getUser(context);
    }
}
