/*
 * Sends a phone number to AccountManager's checkMobileRegistered and passes the reply to the view,
 * optionally behind a cancelable loading dialog. The constructor registers the presenter with the
 * view, and setShowProgress must be called before verifyPhone for the dialog to appear. On success
 * the view gets showResult and then onLoadFinished; on error it gets only showLoadError.
 */
package com.drabedex.module.me.userCenter.verificationMobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.me.R;
import com.drabedex.module.me.contract.UserApi;
import com.drabedex.module.me.account.AccountManager;

public class VerificationMobilePresenterImpl implements VerificationMobileContract.VerificationMobilePresenter {
    private Context context;
    private ProgressDialog progressDialog;
    private int loadingMessageRes = R.string.loading;
    /**
     * False by default, so no dialog appears unless setShowProgress(true) is called first; the
     * dismiss checks in the callbacks test it too.
     */
    private boolean showProgress = false;
    private VerificationMobileContract.VerificationMobileView view;
    private UserApi model;

    public VerificationMobilePresenterImpl(Context context, VerificationMobileContract.VerificationMobileView view) {
        this.view = view;
        this.context = context;
        view.setPresenter(this);
        this.model = new AccountManager();
    }

    @Override
    public void execute() {
    }

    @Override
    public void verifyPhone(String phone) {
        showProgressDialog();
        this.model.checkMobileRegistered(phone, new UserApi.PairCallback() {
            @Override
            public void onSuccess(String result, String msg) {
                // The null check covers checks made with showProgress off, where no dialog was
                // ever created.
                if (VerificationMobilePresenterImpl.this.progressDialog != null && VerificationMobilePresenterImpl.this.progressDialog.isShowing() && VerificationMobilePresenterImpl.this.showProgress) {
                    VerificationMobilePresenterImpl.this.progressDialog.dismiss();
                }
                VerificationMobilePresenterImpl.this.view.showResult(result, msg);
                VerificationMobilePresenterImpl.this.view.onLoadFinished();
            }

            @Override
            public void onError() {
                if (VerificationMobilePresenterImpl.this.progressDialog != null && VerificationMobilePresenterImpl.this.progressDialog.isShowing() && VerificationMobilePresenterImpl.this.showProgress) {
                    VerificationMobilePresenterImpl.this.progressDialog.dismiss();
                }
                VerificationMobilePresenterImpl.this.view.showLoadError();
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
            // Cancelling only closes the dialog; the request keeps running and its callback still
            // reaches the view.
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            this.progressDialog.show();
        }
    }
}
