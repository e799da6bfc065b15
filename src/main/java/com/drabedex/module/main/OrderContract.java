/*
 * Pairs the order-query screen with its controller: the presenter runs two lookups keyed by user
 * id, one by order number and one by exchange code, and the view shows each result list, shows an
 * error or ends its loading state.
 */
package com.drabedex.module.main;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.OrderEntity;

import java.util.List;

public interface OrderContract {

    /**
     * 界面控制器
     */
    interface OrderPresenter extends Task {
        void queryOrders(String userId, String orderNo);

        void queryExchangeCodes(String userId, String cdKey);
    }

    /**
     * 界面
     */
    interface OrderView extends ResultCallback<OrderPresenter> {

        /**
         * 展示订单列表
         *
         * @param orders 订单列表
         */
        void showOrders(List<OrderEntity> orders);

        void showExchangeCodes(List<ExchangeCodeEntity> orders);

        void showError();

        void hideLoading();


    }

}
