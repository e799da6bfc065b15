/*
 * Runs order and exchange-code lookups against two separate models and routes each callback to the
 * one view set in the constructor. execute does nothing, so a lookup starts only when the view
 * calls queryOrders or queryExchangeCodes.
 */
package com.drabedex.module.main;

import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.main.repo.OrderListApi;
import com.drabedex.module.main.repo.UserAccountApi;
import com.drabedex.module.main.repo.impl.BuyListImpl;
import com.drabedex.module.main.repo.impl.UserAccountApiImpl;

import java.util.List;

/**
 * 查询兑换口令码 订单页面
 */
public class OrderPresenterImpl implements OrderContract.OrderPresenter {

    private OrderContract.OrderView view;

    private OrderListApi orderModel;
    private UserAccountApi exchangeModel;

    public OrderPresenterImpl(OrderContract.OrderView view) {
        this.view = view;
        // The view gets its presenter here, and it needs this reference before it can call either
        // query.
        this.view.setPresenter(this);

        orderModel = new BuyListImpl();
        exchangeModel = new UserAccountApiImpl();
    }


    @Override
    public void execute() {

    }

    @Override
    public void queryOrders(String userId, String orderNo) {
        orderModel.fetchOrders(userId, orderNo, new OrderListApi.OrderListCallback() {
            @Override
            public void onSuccess(List<OrderEntity> orders) {
                view.showOrders(orders);
                view.hideLoading();
            }

            @Override
            public void onError(String message) {
                view.showError();
            }

            // An empty order result only ends the loading state, so the orders on screen are not
            // replaced.
            @Override
            public void onEmpty() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void queryExchangeCodes(String userId, String cdKey) {
        exchangeModel.fetchExchangeCodes(userId, cdKey, new UserAccountApi.ExchangeCodeCallback() {
            @Override
            public void onSuccess(List<ExchangeCodeEntity> codes) {
                view.showExchangeCodes(codes);
                view.hideLoading();
            }

            @Override
            public void onError(String message) {
                view.showError();
            }
        });
    }

}
