/*
 * Declares both sides of the exchange record screen. The presenter loads orders for a uid and
 * password. The view gets the list, a load error, or a call to hide its loading state.
 */
package com.drabedex.module.me.exchangeCode.exchangeRecord;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.me.model.BuyOrder;

import java.util.List;

public interface ExchangeRecordContract {
    interface Presenter extends Task {
        void loadRecords(String userId, String password);
    }
    interface View2 extends ResultCallback<Presenter> {
        void showRecords(List<BuyOrder> data);
        void showLoadError();
        void hideLoading();
    }
}
