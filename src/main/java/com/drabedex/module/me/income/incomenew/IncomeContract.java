/*
 * Defines the two sides of the income list: the presenter loads a page of point records for a
 * user, and the view shows a first page, appends later pages or reports failure.
 */
package com.drabedex.module.me.income.incomenew;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.PointEntity;

import java.util.List;

public interface IncomeContract {
    interface Presenter extends Task {
        void loadPoints(int page,boolean isShowToast, String uid, String password);
    }

    /**
     * Implementations receive their presenter through setPresenter when the presenter is constructed.
     */
    interface View2 extends ResultCallback<Presenter> {
        void showData( List<PointEntity> mPoints, String currentTime);
        void showLoading();

        void showMoreData(List<PointEntity> mPoints, String currentTime);

        void showLoadError();

    }
}
