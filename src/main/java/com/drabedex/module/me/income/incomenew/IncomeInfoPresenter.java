package com.drabedex.module.me.income.incomenew;

import android.content.Context;

import com.drabedex.module.common.bean.PointEntity;
import com.drabedex.module.me.contract.PointApi;
import com.drabedex.module.me.account.PointsService;

import java.util.List;

public class IncomeInfoPresenter implements IncomeContract.Presenter {
    private IncomeContract.View2 view;
    private Context context;
    private PointApi model;

    /**
     * The view receives this presenter before the model exists. Calling loadPoints from inside
     * setPresenter would find model still null.
     */
    public IncomeInfoPresenter(Context context, IncomeContract.View2 view) {
        this.view = view;
        this.context = context;
        this.view.setPresenter(this);
        model =new PointsService();
    }

    @Override
    public void loadPoints(int page,final boolean isToast, String uid, String password) {
        // isToast chooses between replacing (showData) and appending (showMoreData). showLoading
        // follows either one to end the list's loading state.
        model.requestPoints(page,uid, password, new PointApi.PointCallback() {
            @Override
            public void onPointsLoaded(List<PointEntity> points, String currentTime) {
                if (isToast){
                    view.showData(points, currentTime);
                }else {
                    view.showMoreData(points, currentTime);
                }
                view.showLoading();
            }

            @Override
            public void onError() {
                // A failed load-more shows no error; showLoading only ends its loading state
                // here.
                if(isToast) {
                    view.showLoadError();
                } else {
                    view.showLoading();
                }
            }
        });
    }

    @Override
    public void execute() {
    }
}
