/*
 * Pairs a presenter that loads a user's purchase records by uid and password with the view that
 * shows the records, a loading state or an error; ResultCallback supplies setPresenter.
 */
package com.drabedex.module.me.userCenter.vipCenter.payRecord;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.me.model.OrderRecord;

import java.util.List;

public interface PayRecordContract {

    public interface PayRecordPresenter extends Task {
        void loadRecords(String str, String str2);
    }

    public interface PayRecordView extends ResultCallback<PayRecordPresenter> {
        void showRecords(List<OrderRecord> list);

        void showLoadError();

        void showLoading();
    }
}
