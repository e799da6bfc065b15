package com.drabedex.module.me.userCenter.vipCenter;

import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.me.model.OrderRecord;
import com.drabedex.module.me.model.bean.GoodsPrice;

import java.util.List;

/**
 * VIP 中心：页面收到价格、订单和用户信息，presenter 负责请求与支付
 */
public interface VipCenterContract {

    interface View {
        void setPresenter(Presenter presenter);

        void onUserLoaded(UserEntity user);

        void onPayResult(UserEntity user);

        void onOrdersLoaded(List<OrderRecord> orderList, String error);

        void onGoodsLoaded(List<GoodsPrice> list);

        void showLoading();

        void hideLoading();
    }

    interface Presenter {
        void loadGoods();

        void loadOrders(String uid, String password);

        void refreshUser(UserEntity user);

        void createPayOrder(String uid, String password, String payType, double price, int goodsId, String orderId);
    }
}
