/*
 * Declares the two sides of the remove-ads screen: the presenter takes the request, and the view
 * receives the presenter through setPresenter, then its result, error or loading-finished
 * callbacks.
 */
package com.drabedex.module.me.adv;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.UserEntity;

/**
 * 去广告页面
 */

public interface RemoveAdvContract {

    interface RemoveAdvPresenter extends Task
    {
        void removeAdv(int days, UserEntity userEntity, String reason, String point);
    }

    /**
     * setPresenter from ResultCallback is how the presenter hands itself to the view.
     */
    interface RemoveAdvView extends ResultCallback<RemoveAdvPresenter> {
        void onRemoveResult(UserEntity userEntity, String token, String code, String msg);
        void showLoadError();
        void hideLoading();
    }
}
