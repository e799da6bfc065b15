/*
 * Carries the task center requests to a TaskService repository and passes each reply back to the
 * view. loadTasks, signIn and requestReward all follow the same pattern: they may show a progress
 * dialog, call the repository with a callback, close the dialog when the reply arrives, then call
 * the view. On success, the view gets its result callback followed by onRequestComplete. On
 * failure, it gets only onRequestError. The dialog field is shared by all requests, so at most one
 * dialog from this presenter is on screen at a time.
 */
package com.drabedex.module.me.taskCenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.me.R;
import com.drabedex.module.me.model.TaskItem;
import com.drabedex.module.me.account.TaskService;
import com.drabedex.module.me.contract.TaskApi;

import java.util.List;

public class TaskCenterPresenterImpl implements TaskCenterContract.TaskCenterPresenter {
    private TaskCenterContract.TaskCenterView view;
    private TaskApi repository;
    private Context context;

    private ProgressDialog progressDialog;
    private boolean showProgress = false;
    private int loadingMessage = R.string.loading;

    public TaskCenterPresenterImpl(Context context, TaskCenterContract.TaskCenterView view) {
        this.view = view;
        this.context = context;
        // The presenter hands itself to the view during construction, so callers need no separate
        // setPresenter call after new.
        this.view.setPresenter(this);
        this.repository = new TaskService();
    }

    @Override
    public void execute() {

    }
    /**
     * Only affects calls made after it is set. With false, no dialog is created and the reply
     * callbacks skip dismissing one.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }
    private void showProgressDialog() {
        if (showProgress) {
            // A dialog still showing from an earlier request is closed before the new one replaces
            // it in the shared field.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getText(loadingMessage));
            // Cancelling only hides the dialog. The cancel listener does nothing, so the request
            // continues and its callback still reaches the view.
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            progressDialog.show();
        }
    }
    @Override
    public void loadTasks(UserEntity user) {
        showProgressDialog();
        repository.getTaskList(user, new TaskApi.TaskListCallback() {
            @Override
            public void onSuccess(List<TaskItem> list) {
                // The dialog is dismissed only if it exists and is still showing, and only while
                // showProgress is true.
                if (progressDialog != null && progressDialog.isShowing()&&showProgress) {
                    progressDialog.dismiss();
                }
                view.onTasksLoaded(list);
                view.onRequestComplete();
            }


            @Override
            public void onFailure() {
                if (progressDialog != null && progressDialog.isShowing()&&showProgress) {
                    progressDialog.dismiss();
                }
                view.onRequestError();
            }
        });
    }

    @Override
    public void signIn(UserEntity user) {
        showProgressDialog();
        repository.signIn(user, new TaskApi.TaskRewardCallback() {
            @Override
            public void onSuccess(UserEntity user, String errcode, String msg) {
                if (progressDialog != null && progressDialog.isShowing()&&showProgress) {
                    progressDialog.dismiss();
                }
                view.onSignSuccess(user, errcode, msg);
                view.onRequestComplete();
            }

            @Override
            public void onFailure() {
                if (progressDialog != null && progressDialog.isShowing()&&showProgress) {
                    progressDialog.dismiss();
                }
                view.onRequestError();
            }
        });
    }

    @Override
    public void requestReward(UserEntity user, String rewardPoints, String tag) {
        showProgressDialog();
        repository.addPoint(user, rewardPoints, tag, new TaskApi.TaskCallback() {
            @Override
            public void onSuccess(UserEntity user, String errcode, String msg) {
                if (progressDialog != null && progressDialog.isShowing()&&showProgress) {
                    progressDialog.dismiss();
                }
                view.onRewardResult(user, errcode, msg);
                view.onRequestComplete();
            }

            @Override
            public void onFailure() {
                if (progressDialog != null && progressDialog.isShowing()&&showProgress) {
                    progressDialog.dismiss();
                }
                view.onRequestError();
            }
        });
    }
}
