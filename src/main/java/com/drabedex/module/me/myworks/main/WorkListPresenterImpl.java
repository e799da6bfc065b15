/*
 * Loads pages of the user's published or followed works through an AlbumService model and sends
 * the outcome back to the view. Each load may first show a blocking LoadingDialog, then pass an
 * anonymous GalleryCallback to the model. That callback closes the dialog and calls the view. The
 * view and context given to the constructor are kept for the presenter's lifetime and are shared
 * by every callback.
 */
package com.drabedex.module.me.myworks.main;

import android.content.Context;
import android.util.Log;

import com.drabedex.module.common.bean.GalleryWorkEntity;
import com.drabedex.module.common.util.LoadingDialog;
import com.drabedex.module.me.R;
import com.drabedex.module.me.contract.GalleryApi;
import com.drabedex.module.me.account.AlbumService;

import java.util.List;

public class WorkListPresenterImpl implements WorkListContract.WorkListPresenter {
    private WorkListContract.WorkListView view;
    private GalleryApi model;
    private Context context;
    private boolean isLoading = false;
    private LoadingDialog loadingDialog;
    private int loadingTextRes = R.string.loading;

    /**
     * Hands itself to the view before model and loadingDialog are set, so the view must not start
     * a load from inside setPresenter.
     */
    public WorkListPresenterImpl(Context context, WorkListContract.WorkListView workListView) {
        this.view = workListView;
        this.context = context;
        this.view.setPresenter(this);
        model=new AlbumService();
        loadingDialog=new LoadingDialog(context, R.style.GalleryDialog);

    }

    /**
     * Empty; loads start only through loadMyWorks and loadFollowedWorks.
     */
    @Override
    public void execute() {
    }
    @Override
    public void loadMyWorks(String uid, String pwd, int page, int way) {
        // way -1 is what WorksListFragment.refreshWorks passes, because the swipe spinner already
        // shows progress. Any other value, such as the 0 sent for first loads and paging, shows
        // the dialog.
        if (way != -1) {
            if (loadingDialog != null && context != null) {
                loadingDialog.show();
            }
        }
        // Nothing is returned here; the result comes later through the callback. Both callback
        // branches dismiss the dialog before touching the view, so a shown dialog is closed on
        // success and on failure alike.
        model.fetchMyWorks(uid, pwd, page, new GalleryApi.GalleryCallback() {
            @Override
            public void onWorksLoaded(List<GalleryWorkEntity> data, int page) {
                Log.e("onLikeLoaded====1==","==1=="+data.size());
                if (loadingDialog != null && context != null) {
                    loadingDialog.dismiss();
                }

                // showWorks runs before hideLoading, so the list is filled before the swipe
                // spinner stops and the refresh button is hidden.
                view.showWorks(data, page);
                view.hideLoading();
            }


            @Override
            public void onDataNotAvailable(int type) {

                if (loadingDialog != null && context != null) {
                    loadingDialog.dismiss();
                }
                //通知列表上拉加载的情况
                view.showLoadError(type);
                Log.e("onDataNotAvailable====", "==1==");

            }
        });
    }
    @Override
    public void loadFollowedWorks(String uid, String pwd, int page, int way) {
        if (way != -1) {
            if (loadingDialog != null && context != null) {
                loadingDialog.show();
            }
        }
        // Same flow as loadMyWorks, against the followed-works call. Keep the two in step when
        // changing either.
        model.fetchFollowedWorks(uid, pwd, page, new GalleryApi.GalleryCallback() {
            @Override
            public void onWorksLoaded(List<GalleryWorkEntity> data, int page) {
                Log.e("onLikeLoaded====2==","==2=="+data.size());
                if (loadingDialog != null && context != null) {
                    loadingDialog.dismiss();
                }
                view.showWorks(data, page);
                view.hideLoading();
            }

            @Override
            public void onDataNotAvailable(int type) {
                if (loadingDialog != null && context != null) {
                    loadingDialog.dismiss();
                }
                //通知列表上拉加载的情况
                view.showLoadError(type);
                Log.e("onDataNotAvailable====", "==1==");
            }
        });
    }


}
