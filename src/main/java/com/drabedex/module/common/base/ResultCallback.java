/*
 * setPresenter passes its argument to onResult; both do nothing unless an implementation overrides
 * them.
 */
package com.drabedex.module.common.base;

/**
 * 任务结果回调接口
 *
 * @param <T> 结果类型
 */
public interface ResultCallback<T> {
    default void onResult(T result) {
    }

    /**
     * 控制器把自己交给界面
     */
    default void setPresenter(T presenter) {
        onResult(presenter);
    }
}
