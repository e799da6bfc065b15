/*
 * Loads recommended apps through a RecommendLoader and reports the outcome to its view. The
 * constructor hands itself to the view, then creates RecommendLoaderImpl as the loader. Each
 * execute call starts a new loadRecommend request.
 */
package com.drabedex.module.me.recommend;

import android.content.Context;

import com.drabedex.module.common.bean.AppRecommendEntity;
import com.drabedex.module.me.contract.RecommendLoader;
import com.drabedex.module.me.account.RecommendLoaderImpl;

import java.util.List;

/**
 * 推广应用Presenter
 */

public class AppRecommendPresenter implements AppRecommendContract.Presenter {
    private AppRecommendContract.View2 view;
    private Context context;
    private RecommendLoader model;

    public AppRecommendPresenter(Context context, AppRecommendContract.View2 view) {
        this.view = view;
        this.context = context;
        // The view gets this instance before model is assigned. Calling execute from inside
        // setPresenter would find model still null.
        view.setPresenter(this);

        model = new RecommendLoaderImpl();
    }

    public void loadApps(){

        model.loadRecommend(new RecommendLoader.RecommendCallback() {
            @Override
            public void onSuccess(List<AppRecommendEntity> appRecommendEntities) {
                view.showApps(appRecommendEntities);
                // showLoading runs after the list is shown and hides the progress and message
                // views.
                view.showLoading();
            }

            @Override
            public void onFailure() {
                // A failure only switches the view to its retry message; the list keeps its
                // earlier items.
                view.showLoadError();
            }
        });
    }

    @Override
    public void execute() {
        loadApps();
    }

}
