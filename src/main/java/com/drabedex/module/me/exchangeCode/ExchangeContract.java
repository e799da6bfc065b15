/*
 * Declares both sides of the code exchange screen. The presenter redeems a code for a uid and
 * password. The view gets back the user, goods, order text, result code and message, or an error
 * call.
 */
package com.drabedex.module.me.exchangeCode;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.GoodsEntity;
import com.drabedex.module.common.bean.UserEntity;

public interface ExchangeContract {
    interface Presenter extends Task {
        void exchange(String userId, String password, String code);
    }

    interface View2 extends ResultCallback<Presenter> {
        void onExchangeResult(UserEntity user, GoodsEntity goods, String orderInfo, String result, String message);
        void onExchangeError();
        void hideLoading();
    }
}
