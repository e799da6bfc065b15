/*
 * Pairs the work screen with its presenter: the view receives the presenter through setPresenter
 * and hears back through onActionFinished, while the presenter runs delete and unfollow requests.
 */
package com.drabedex.module.me.myworks.edit;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;

public interface WorkEditContract {
    interface WorkEditView extends ResultCallback<WorkEditPresenter> {
        void showLoading();

        /**
         * WorkEditPresenterImpl sends 1 after a delete and 2 after an unfollow.
         */
        void onActionFinished(int action);

        void hideLoading();
    }

    interface WorkEditPresenter extends Task {
        void deleteWork(String uid,String password,long id);
        void cancelFollow(String uid,String password,long id);
    }
}
