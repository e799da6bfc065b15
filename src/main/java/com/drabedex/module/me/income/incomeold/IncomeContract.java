/*
 * Links a presenter that loads pages of point records with the view it reports to. Results arrive
 * either as a first page that replaces the list or as a later page that is appended, each with the
 * server's current time, and the view also gets load-state callbacks.
 */
package com.drabedex.module.me.income.incomeold;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.PointEntity;

import java.util.List;

public interface IncomeContract {
    public interface Presenter extends Task {
        void loadPoints(int page, boolean refresh, String user_id, String password);
    }

    public interface View2 extends ResultCallback<Presenter> {
        void refreshPoints(List<PointEntity> data, String nowtime);
        void appendPoints(List<PointEntity> data, String nowtime);
        void showLoadError();
        void showLoading();
    }
}
