/*
 * Pairs the record presenter, which loads purchases for a uid and password, with the view
 * callbacks it reports to. The view receives its presenter through setPresenter from
 * ResultCallback.
 */
package com.drabedex.module.me.coreShop.couponRecord;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.me.model.PurchaseRecord;

import java.util.List;

public interface CouponRecordContract {

    interface Presenter extends Task {
        void loadRecords(String uid, String pwd);
    }

    interface View2 extends ResultCallback<Presenter> {
        void showRecords(List<PurchaseRecord> list, String serverTime);

        void showError();

        void showLoading();
    }
}
