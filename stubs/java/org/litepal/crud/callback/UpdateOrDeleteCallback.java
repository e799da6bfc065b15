package org.litepal.crud.callback;

/**
 * Stand-in for LitePal's callback (not served): the number of rows an async update or delete changed.
 */
public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}
