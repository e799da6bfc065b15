/*
 * Fetches the user's order list through ShopCodePayApiImpl and hands it to the record view, and
 * can show a progress dialog during the wait. The constructor registers itself with the view, so
 * loadRecords can be called right after construction. setShowLoading has to run before loadRecords
 * for a dialog to appear.
 */
package com.drabedex.module.me.exchangeCode.exchangeRecord;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.me.R;
import com.drabedex.module.me.contract.ShopCodePayApi;
import com.drabedex.module.me.account.ShopCodePayApiImpl;
import com.drabedex.module.me.model.BuyOrder;

import java.util.List;

public class ExchangeRecordPresenter implements ExchangeRecordContract.Presenter{
    private ExchangeRecordContract.View2 view;
    private ShopCodePayApi model;
    private Context context;
    private ProgressDialog progressDialog;

    public ExchangeRecordPresenter(Context context,ExchangeRecordContract.View2 view){
        this.view = view;
        this.context = context;
        view.setPresenter(this);
        model = new ShopCodePayApiImpl();
    }

    @Override
    public void loadRecords(String userId, String password) {
        showProgress();
        model.requestPayList(userId, password, new ShopCodePayApi.PayListCallback() {
            @Override
            public void onSuccess(List<BuyOrder> data) {
                // Dismissed only when the dialog exists, is still showing and loading is on.
                if (progressDialog != null &&
                        progressDialog.isShowing() && showLoading){
                    progressDialog.dismiss();
                }

                // hideLoading runs before showRecords so that the empty-list message, which
                // showRecords makes visible, is not hidden again.
                view.hideLoading();
                view.showRecords(data);
            }

            @Override
            public void onFailure() {
                if (progressDialog != null &&
                        progressDialog.isShowing() && showLoading){
                    progressDialog.dismiss();
                }

                // hideLoading is not called on failure; showLoadError hides the progress bar
                // itself and offers a retry.
                view.showLoadError();
            }
        });
    }

    /**
     * False until setShowLoading changes it, so by default no dialog is shown or dismissed.
     */
    private boolean showLoading = false;
    private int loadingTextRes = R.string.loading;
    public void setShowLoading(boolean showLoading){
        this.showLoading = showLoading;
    }

    private void showProgress() {
        if (showLoading) {
            // Each call builds a new dialog. Cancelling it only closes it, since the cancel
            // listener is empty and the request goes on.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getText(loadingTextRes));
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
