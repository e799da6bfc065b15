package org.litepal.crud.callback;

import java.util.List;

/**
 * Stand-in for LitePal's callback (not served): the rows an async find read.
 */
public interface FindMultiCallback {
    <T> void onFinish(List<T> t);
}
