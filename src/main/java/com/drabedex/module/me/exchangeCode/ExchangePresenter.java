/*
 * Sends a redemption request through ShopCodePayApiImpl and passes the reply to the view, and can
 * cover the wait with a progress dialog. The constructor registers itself with the view, so the
 * view can call exchange right away. setShowLoading must run before exchange for a dialog to
 * appear, because showProgress checks the flag only when a request starts.
 */
package com.drabedex.module.me.exchangeCode;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.common.bean.GoodsEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.me.R;
import com.drabedex.module.me.contract.ShopCodePayApi;
import com.drabedex.module.me.account.ShopCodePayApiImpl;

public class ExchangePresenter implements ExchangeContract.Presenter{
    private ExchangeContract.View2 view;
    private ProgressDialog progressDialog;
    private Context context;
    private ShopCodePayApi model;
    /**
     * False by default, so a presenter that never gets setShowLoading(true) neither shows nor
     * dismisses a dialog.
     */
    private boolean showLoading = false;


    public ExchangePresenter(Context context,ExchangeContract.View2 view){
        this.view = view;
        this.context = context;
        view.setPresenter(this);

        model = new ShopCodePayApiImpl();
    }

    @Override
    public void exchange(String userId, String password, String code) {
        showProgress();
        model.requestCodePay(userId, password, code, new ShopCodePayApi.PayCallback() {
            @Override
            public void onSuccess(UserEntity user,GoodsEntity goods,
                                  String order, String result, String message) {
                // Dismissed only if the dialog exists, is still showing and loading is on, so a
                // dialog the user already cancelled is skipped.
                if (progressDialog != null &&
                        progressDialog.isShowing() && showLoading){
                    progressDialog.dismiss();
                }
                // Every success reply is passed on whatever its result code; the view chooses
                // success or failure from result. hideLoading comes after the result.
                view.onExchangeResult(user,goods,order,result,message);
                view.hideLoading();
            }

            @Override
            public void onFailure() {
                if (progressDialog != null &&
                        progressDialog.isShowing() && showLoading){
                    progressDialog.dismiss();
                }
                // On failure only onExchangeError is called, not hideLoading.
                view.onExchangeError();
            }
        });
    }

    private int loadingTextRes = R.string.loading;
    public void setShowLoading(boolean showLoading){
        this.showLoading = showLoading;
    }

    private void showProgress() {
        if (showLoading) {
            // A new dialog is built on each call and replaces the reference to any earlier one.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getText(loadingTextRes));
            // Cancelling only closes the dialog; the empty listener leaves the request running,
            // and its callback still reaches the view.
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            progressDialog.show();
        }
    }

    @Override
    public void execute() {
    }
}
