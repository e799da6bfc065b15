/*
 * Declares an asynchronous order lookup by uid and code. Its result arrives through one of three
 * callback outcomes: a list, empty, or an error message.
 */
package com.drabedex.module.main.repo;

import com.drabedex.module.common.bean.OrderEntity;

import java.util.List;

public interface OrderListApi {
    void fetchOrders(String uid, String code, OrderListCallback callback);

    interface OrderListCallback {
        void onSuccess(List<OrderEntity> list);

        void onEmpty();

        void onError(String message);
    }
}
