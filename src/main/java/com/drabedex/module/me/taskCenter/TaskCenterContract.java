/*
 * Defines the contract between the task center screen and its presenter: three requests for the
 * presenter and the callbacks the view receives for them.
 */
package com.drabedex.module.me.taskCenter;

import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.me.model.TaskItem;

import java.util.List;

public interface TaskCenterContract {
    interface TaskCenterPresenter extends Task {
        void loadTasks(UserEntity user);

        void signIn(UserEntity user);

        void requestReward(UserEntity user, String errcode, String msg);
    }

    /**
     * The view receives its presenter through setPresenter, which comes from ResultCallback.
     */
    interface TaskCenterView extends ResultCallback<TaskCenterPresenter> {
        void onTasksLoaded(List<TaskItem> tasks);

        void onSignSuccess(UserEntity user, String errcode, String msg);

        void onRewardResult(UserEntity user, String errcode, String msg);

        void onRequestError();

        void onRequestComplete();
    }
}
