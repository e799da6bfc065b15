/*
 * Runs a phone and password login through UserApi, optionally behind a cancelable progress dialog,
 * and passes the outcome to a LoginView. The constructor registers the presenter with the view,
 * and setShowProgress must be called before login for a dialog to appear. On success the view gets
 * onLoginSuccess and then onLoginComplete. An error message goes to onLoginError, and a failure
 * with no message sends onLoginError with an empty string.
 */
package com.drabedex.module.me.userCenter.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.me.R;
import com.drabedex.module.me.account.AccountManager;
import com.drabedex.module.me.contract.UserApi;

public class LoginPresenterImpl implements LoginContract.LoginPresenter  {
    private UserApi model;
    private LoginContract.LoginView view;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * False by default; while it is false, login shows no dialog and the callbacks skip dismissal.
     */
    private boolean showProgress = false;
    private int loadingTextRes = R.string.loading;

    public LoginPresenterImpl( Context context, LoginContract.LoginView view) {
        this.view = view;
        this.context = context;
        // The view gets this presenter before model is assigned, so login must not be called from
        // setPresenter.
        view.setPresenter(this);
        model = new AccountManager();
    }

    @Override
    public void login(String phone,String password) {
        showProgress();
        model.login(phone, password, new UserApi.UserCallback() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                // Dismisses the dialog only if it exists, is still showing and was asked for; a
                // dialog the user already cancelled is left alone.
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.onLoginSuccess(userEntity);
                view.onLoginComplete();
            }

            @Override
            public void onError(String errorMsg) {
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.onLoginError(errorMsg);
            }

            @Override
            public void onFailure() {
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                // The empty string lets the view fall back to its own generic message.
                view.onLoginError("");
            }
        });
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    private void showProgress() {
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getText(loadingTextRes));
            progressDialog.setCancelable(true);
            // Cancelling only closes the dialog; this listener does nothing more.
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
