/*
 * Loads one page of point records through PointsService and sends the result to the view. Refresh
 * requests go to refreshPoints and later pages to appendPoints, and both are followed by
 * showLoading to end the loading state. Construction registers the presenter with the view through
 * setPresenter, so the view can call loadPoints right away.
 */
package com.drabedex.module.me.income.incomeold;

import android.content.Context;

import com.drabedex.module.common.bean.PointEntity;
import com.drabedex.module.me.contract.PointApi;
import com.drabedex.module.me.account.PointsService;

import java.util.List;

public class IncomePresenter implements IncomeContract.Presenter {
    private PointApi model;
    private IncomeContract.View2 view;
    private Context context;

    public IncomePresenter(Context context, IncomeContract.View2 view) {
        this.view = view;
        this.context = context;
        this.view.setPresenter(this);
        model = new PointsService();
    }

    @Override
    public void loadPoints(final int page, final boolean refresh, String user_id, String password) {
        model.requestPoints(page, user_id, password, new PointApi.PointCallback() {

            @Override
            public void onLoaded(List<PointEntity> data, String nowtime) {
                // The final refresh flag is captured by the callback, so each answer goes to the
                // handler that matches its request even if requests overlap.
                if (refresh) {
                    view.refreshPoints(data, nowtime);
                } else {
                    view.appendPoints(data, nowtime);
                }
                // Called even when data is empty, so the list's loading footer is always closed.
                view.showLoading();
            }

            @Override
            public void onError() {
                // Only a failed refresh shows the error message. A failed later page only ends
                // the list's loading state through showLoading.
                if (refresh) {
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
