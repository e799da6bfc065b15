/*
 * Fetches a user's order records through ShopPayPresenter's fetchRecords and passes them to the
 * view, optionally behind a cancelable loading dialog. The constructor registers the presenter
 * with the view, and setShowProgress must be called before loadRecords for the dialog to show. On
 * success the view gets showLoading and then showRecords; on error it gets showLoadError.
 */
package com.drabedex.module.me.userCenter.vipCenter.payRecord;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.me.R;
import com.drabedex.module.me.contract.BuyRecordApi;
import com.drabedex.module.me.account.ShopPayPresenter;
import com.drabedex.module.me.model.OrderRecord;

import java.util.List;

public class PayRecordPresenterImpl implements PayRecordContract.PayRecordPresenter {
    private Context context;
    private int loadingMessageRes = R.string.loading;
    private ProgressDialog progressDialog;
    /**
     * False by default, so showProgressDialog does nothing until setShowProgress(true) is called.
     */
    private boolean showProgress = false;
    private BuyRecordApi model;
    private PayRecordContract.PayRecordView view;

    public PayRecordPresenterImpl(Context context, PayRecordContract.PayRecordView view) {
        this.view = view;
        this.context = context;
        view.setPresenter(this);
        this.model = new ShopPayPresenter();
    }

    @Override
    public void execute() {
    }

    @Override
    public void loadRecords(String uid, String password) {
        showProgressDialog();
        this.model.fetchRecords(uid, password, new BuyRecordApi.RecordListCallback() {
            @Override
            public void onSuccess(List<OrderRecord> recordList, String msg) {
                // The null check covers loads made with showProgress off, where no dialog exists.
                if (PayRecordPresenterImpl.this.progressDialog != null && PayRecordPresenterImpl.this.progressDialog.isShowing() && PayRecordPresenterImpl.this.showProgress) {
                    PayRecordPresenterImpl.this.progressDialog.dismiss();
                }
                // showLoading runs first because it hides the bar and the message, and showRecords
                // then shows the message again only for an empty result.
                PayRecordPresenterImpl.this.view.showLoading();
                PayRecordPresenterImpl.this.view.showRecords(recordList);
            }

            @Override
            public void onError() {
                if (PayRecordPresenterImpl.this.progressDialog != null && PayRecordPresenterImpl.this.progressDialog.isShowing() && PayRecordPresenterImpl.this.showProgress) {
                    PayRecordPresenterImpl.this.progressDialog.dismiss();
                }
                PayRecordPresenterImpl.this.view.showLoadError();
            }
        });
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    private void showProgressDialog() {
        if (this.showProgress) {
            // Each call builds a new dialog and replaces the field, so the callbacks dismiss only
            // the latest one.
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setMessage(this.context.getText(this.loadingMessageRes));
            this.progressDialog.setCancelable(true);
            // Cancelling only closes the dialog; the fetch goes on and its callback still updates
            // the view.
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            this.progressDialog.show();
        }
    }
}
