/*
 * Fetches the purchase list through a CouponPurchaser and forwards either the list or an error to
 * the view.
 */
package com.drabedex.module.me.coreShop.couponRecord;

import com.drabedex.module.me.contract.GoodsApi;
import com.drabedex.module.me.account.CouponPurchaser;
import com.drabedex.module.me.model.PurchaseRecord;

import java.util.List;

public class CouponRecordPresenter implements CouponRecordContract.Presenter {

    private CouponRecordContract.View2 view;
    private GoodsApi model;

    /**
     * Registers itself with the view on construction, so callers only need to create it.
     */
    public CouponRecordPresenter(CouponRecordContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        model = new CouponPurchaser();


    }


    @Override
    public void loadRecords(String uid, String pwd) {
        model.requestBuyList(uid, pwd, new GoodsApi.BuyListCallback() {
            @Override
            public void onSuccess(List<PurchaseRecord> list, String serverTime) {
                // showLoading runs first, so its hiding of the message view cannot undo an empty
                // message set by showRecords.
                view.showLoading();
                view.showRecords(list, serverTime);

            }

            @Override
            public void onError() {
                // The view then arms its tap-to-retry, which calls loadRecords again.
                view.showError();
            }
        });
    }

    @Override
    public void execute() {

    }

}
