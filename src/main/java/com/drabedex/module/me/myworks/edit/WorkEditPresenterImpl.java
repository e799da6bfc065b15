/*
 * Carries out delete and unfollow requests for the work screen through a PicService behind the
 * CountdownApi interface, and shows a LoadingDialog while each request runs. Building an instance
 * registers it with the view, so the activity needs no separate wiring. On success the dialog is
 * dismissed, then onActionFinished gets 1 for delete or 2 for unfollow, then hideLoading is
 * called. A failure only dismisses the dialog and calls hideLoading, so the screen stays open.
 */
package com.drabedex.module.me.myworks.edit;

import android.content.Context;
import android.util.Log;

import com.drabedex.module.common.util.LoadingDialog;
import com.drabedex.module.me.R;
import com.drabedex.module.me.contract.CountdownApi;
import com.drabedex.module.me.account.PicService;

public class WorkEditPresenterImpl implements WorkEditContract.WorkEditPresenter {
    private CountdownApi repository;
    private WorkEditContract.WorkEditView view;
    private Context context;
    private LoadingDialog loadingDialog;
    private boolean loading = false;

    private int loadingMessageId = R.string.loading;

    public WorkEditPresenterImpl(Context context, WorkEditContract.WorkEditView view) {
        this.view=view;
        this.context=context;
        // Registering in the constructor lets the caller use the view's presenter field right
        // after new returns.
        view.setPresenter(this);
        this.repository = new PicService();
        // Each presenter builds its own dialog from the given context, so each confirmation gets a
        // fresh one.
        loadingDialog=new LoadingDialog(context, R.style.GalleryDialog);
    }

    @Override
    public void deleteWork(String uid,String password,long id) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        repository.deleteWork(uid,password, id, new CountdownApi.CountdownCallback() {
            @Override
            public void onSuccess() {
                if(loadingDialog!=null&&context!=null){
                    loadingDialog.dismiss();
                }
                // The view is told first, and that finishes the activity; hideLoading is called
                // after it.
                view.onActionFinished(1);
                view.hideLoading();
            }

            @Override
            public void onFailure() {
                if(loadingDialog!=null&&context!=null){
                    loadingDialog.dismiss();
                }
                view.hideLoading();
            }
        });
    }

    @Override
    public void cancelFollow(String uid,String password,long id) {
        if (loadingDialog != null&&context!=null) {
            loadingDialog.show();
        }
        // 与删除作品调用同一接口
        repository.deleteWork(uid,password, id, new CountdownApi.CountdownCallback() {
            @Override
            public void onSuccess() {
                Log.e("onLikeLoaded====1==","==1==");
                if(loadingDialog!=null&&context!=null){
                    loadingDialog.dismiss();
                }
                // Code 2 makes the activity drop the work from works only and swap the collection
                // icon before finishing.
                view.onActionFinished(2);
                view.hideLoading();
            }

            @Override
            public void onFailure() {
                if(loadingDialog!=null&&context!=null){
                    loadingDialog.dismiss();
                }
                // A failed unfollow leaves the list and the screen unchanged.
                view.hideLoading();
                Log.e("onDataNotAvailable====","==1==");
            }
        });
    }

    @Override
    public void execute() {

    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
