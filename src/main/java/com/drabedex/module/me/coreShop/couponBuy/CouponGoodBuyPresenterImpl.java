/*
 * Presenter that runs the purchase-list and buy requests through a CouponPurchaser and relays each
 * answer to the view. Constructing it registers it with the view through setPresenter. Both
 * requests share one optional progress dialog: showLoadingDialog opens a new one when showLoading
 * is on, and every callback closes it before notifying the view. Results go to hideLoading and
 * then to onCouponsLoaded or onCouponUsed, while errors go only to onLoadError.
 */
package com.drabedex.module.me.coreShop.couponBuy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.me.R;
import com.drabedex.module.me.contract.GoodsApi;
import com.drabedex.module.me.model.PurchaseRecord;
import com.drabedex.module.me.account.CouponPurchaser;

import java.util.List;

public class CouponGoodBuyPresenterImpl implements CouponGoodBuyContract.CouponGoodBuyPresenter {
    private Context context;
    private CouponGoodBuyContract.CouponGoodBuyView view;
    private GoodsApi repository;
    /**
     * Replaced on each showLoadingDialog call; null until a call is made with showLoading on.
     */
    private ProgressDialog loadingDialog;

    private boolean showLoading = false;
    private int loadingMsgRes = R.string.loading;

    public CouponGoodBuyPresenterImpl(Context context, CouponGoodBuyContract.CouponGoodBuyView view) {
        this.view = view;
        this.context = context;
        view.setPresenter(this);
        repository = new CouponPurchaser();
    }

    @Override
    public void execute() { }

    @Override
    public void loadCoupons(String userId, String userToken) {
        this.showLoadingDialog();
        repository.requestBuyList(userId, userToken, new GoodsApi.BuyListCallback() {
            @Override
            public void onResult(List<PurchaseRecord> coupons, String msg) {
                // showLoading is checked again so a dialog is closed only when this presenter
                // opened it.
                if (loadingDialog != null && loadingDialog.isShowing() && showLoading) {
                    loadingDialog.dismiss();
                }
                view.hideLoading();
                // Passes coupons and msg through unchanged, so the view receives a null list
                // exactly as given.
                view.onCouponsLoaded(coupons, msg);
            }

            @Override
            public void onError() {
                if (loadingDialog != null && loadingDialog.isShowing() && showLoading) {
                    loadingDialog.dismiss();
                }
                view.onLoadError();
            }
        });
    }

    @Override
    public void useCoupon(String userId, String userToken, String goodId) {
        this.showLoadingDialog();
        repository.requestBuy(userId, userToken, goodId, new GoodsApi.BuyCallback() {

            @Override
            public void onResult(PurchaseRecord purchaseRecord, String token, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing() && showLoading) {
                    loadingDialog.dismiss();
                }
                view.hideLoading();
                // The token from the buy result goes to the view, which stores it as the user's
                // point balance.
                view.onCouponUsed(purchaseRecord, token, msg);
            }

            @Override
            public void onError() {
                if (loadingDialog != null && loadingDialog.isShowing() && showLoading) {
                    loadingDialog.dismiss();
                }
                view.onLoadError();
            }
        });
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }


    /**
     * 展示加载动画
     */
    private void showLoadingDialog() {
        if (showLoading) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage(context.getText(loadingMsgRes));
            // Back cancels only the dialog; the request continues and its callback still reaches
            // the view.
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            loadingDialog.show();
        }
    }
}
