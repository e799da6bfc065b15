/*
 * Loads the goods catalogue through a CouponPurchaser, optionally behind a cancelable progress
 * dialog, and reports the result to CoreShopContract.View2. execute is the entry point. Both
 * callbacks dismiss the dialog before updating the view.
 */
package com.drabedex.module.me.coreShop.couponShop;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.me.R;
import com.drabedex.module.me.contract.GoodsApi;
import com.drabedex.module.me.account.CouponPurchaser;
import com.drabedex.module.me.model.GoodsItem;

import java.util.List;

public class CoreShopPresenter implements CoreShopContract.Presenter {

    private CoreShopContract.View2 view;
    private GoodsApi model;
    private Context context;
    /**
     * Off by default. CoreShopActivity turns it on before the first execute.
     */
    private boolean showProgress = false;
    /**
     * Replaced with a new dialog on each load while showProgress is set, and the callbacks dismiss
     * whichever one is current.
     */
    private ProgressDialog progressDialog;
    private int loadingMessageRes = R.string.loading;

    public CoreShopPresenter(Context context, CoreShopContract.View2 view) {
        this.view = view;
        this.context = context;
        // Registers with the view here, so CoreShopActivity keeps the returned reference only long
        // enough to call setShowProgress.
        this.view.setPresenter(this);
        model = new CouponPurchaser();


    }

    public void loadGoods() {
        // 进度条
        showProgressDialog();
        model.requestGoodsList(new GoodsApi.GoodsListCallback() {
            @Override
            public void onSuccess(SongEntity songEntity, List<GoodsItem> list, String serverTime) {
                // The null check covers loads run with showProgress off. The isShowing check skips
                // a dialog the user already cancelled.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // showLoading runs first, so the content area is visible before the slots are
                // filled.
                view.showLoading();
                view.showGoods(songEntity, list, serverTime);
            }

            @Override
            public void onError() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                view.showError();
            }
        });
    }

    @Override
    public void execute() {
      loadGoods();
    }


    /**
     * Only affects loads started after the call.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    private void showProgressDialog() {
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getText(loadingMessageRes));
            // Cancelling only closes the dialog. Nothing here stops the request or its callbacks.
            progressDialog.setCancelable(true);
            progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
            progressDialog.show();
        }
    }
}
