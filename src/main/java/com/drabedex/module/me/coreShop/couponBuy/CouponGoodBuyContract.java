/*
 * Declares the coupon-good screen's two sides: the presenter loads a user's purchase records or
 * buys a good using the user id and token, and the view receives the presenter through
 * setPresenter and then the results.
 */
package com.drabedex.module.me.coreShop.couponBuy;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.me.model.PurchaseRecord;

import java.util.List;

/**
 * 点券商品购买界面
 */

public interface CouponGoodBuyContract {

    interface CouponGoodBuyPresenter extends Task
    {
        void loadCoupons(String userId, String userToken);
        void useCoupon(String userId, String userToken, String goodId);
    }

    interface CouponGoodBuyView extends ResultCallback<CouponGoodBuyPresenter>
    {
        void onCouponUsed(PurchaseRecord coupon, String token, String msg);
        void onCouponsLoaded(List<PurchaseRecord> coupons, String msg);
        void onLoadError();
        void hideLoading();
    }
}
