package org.litepal.crud.callback;

/**
 * Stand-in for LitePal's callback (not served): the number of rows an async count found.
 */
public interface CountCallback {
    void onFinish(int count);
}
