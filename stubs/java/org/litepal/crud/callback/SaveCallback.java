package org.litepal.crud.callback;

/**
 * Stand-in for LitePal's callback (not served): whether an async save stored everything.
 */
public interface SaveCallback {
    void onFinish(boolean success);
}
