package com.drabedex.module.common.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Starts the stand-in server (stubs/server) in-process on a free port and points the app's server
 * setting (system property server.url) at it; settle() lets the app's requests and their main-thread
 * callbacks run to the end.
 */
public class StubServerRule extends ExternalResource {

    private StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        System.setProperty(HttpRequest.SERVER, server.url());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(HttpRequest.SERVER);
    }

    public StubServer server() {
        return server;
    }

    /** Runs the main looper until no request is in flight and no callback waits (at most 10 s). */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (HttpRequest.CLIENT.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
