package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.function.BiConsumer;

/**
 * Stand-in for LitePal's async executors (not served): runs one database job on its own thread
 * and hands the result to the listener on the main thread.
 */
public class AsyncExecutor<C> {

    private final BiConsumer<C, Object> delivery;
    private C callback;
    private Object result;
    private boolean done;

    public AsyncExecutor(final Callable<?> job, BiConsumer<C, Object> delivery) {
        this.delivery = delivery;
        new Thread(() -> {
            Object value;
            try {
                value = job.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            synchronized (AsyncExecutor.this) {
                result = value;
                done = true;
                deliver();
            }
        }).start();
    }

    public synchronized void listen(C callback) {
        this.callback = callback;
        deliver();
    }

    private void deliver() {
        if (!done || callback == null) return;
        final C target = callback;
        final Object value = result;
        new Handler(Looper.getMainLooper()).post(() -> delivery.accept(target, value));
    }
}
