/*
 * Presenter that links RegisterUpdatePwdActivity to a UserApi backed by AccountManager. Each
 * request shows an optional ProgressDialog, calls one model method and, in the callback, dismisses
 * the dialog and forwards the result to the view. The constructor registers itself with the view,
 * so creating the presenter is enough to wire both sides; setShowLoading only takes effect on
 * later requests. All requests share the single progressDialog field.
 */
package com.drabedex.module.me.userCenter.registerUpdatePwd;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.me.R;
import com.drabedex.module.me.contract.UserApi;
import com.drabedex.module.me.account.AccountManager;

public class RegisterUpdatePwdPresenter implements RegisterUpdatePwdContract.Presenter {

    private RegisterUpdatePwdContract.View2 view;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * The activity turns this on right after construction.
     */
    private boolean showLoading=false;//是否显示加载框
    private int loadingTextRes = R.string.loading;//加载框提示
    private UserApi model;

    public RegisterUpdatePwdPresenter(Context context, RegisterUpdatePwdContract.View2 view) {
        this.view = view;
        this.context = context;
        // The view is handed this presenter before model is set, so model is assigned only once
        // setPresenter returns.
        this.view.setPresenter(this);
        this.model = new AccountManager();
    }
    /**
     * 进度条显示
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }
    /**
     * Dismisses any dialog still showing before creating a new one, so overlapping requests leave
     * only the newest visible. It does nothing unless showLoading is set.
     */
    private void showProgress()  {
        if (showLoading){
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getText(loadingTextRes));
            // The cancel listener is empty, so backing out only hides the dialog: the request
            // continues and its callback still reaches the view.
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
    public void requestVerifyCode(String phone) {
        showProgress();
        // Verification first asks the model whether the mobile number is registered, and the raw
        // status goes to onVerifyCodeResult. The code itself is requested later through
        // checkPhone.
        model.checkMobileRegistered(phone, new UserApi.PairCallback() {
            @Override
            public void onSuccess(String status, String msg) {
                // The same dismiss guard opens every callback, so a dialog closed by the user or
                // by a newer request is not touched twice.
                if (progressDialog!=null&&progressDialog.isShowing()&&showLoading){
                    progressDialog.dismiss();
                }
                view.onVerifyCodeResult(status,msg);
                // hideLoading is called only on success paths, after the result callback.
                view.hideLoading();

            }

            @Override
            public void onError() {
                if (progressDialog!=null&&progressDialog.isShowing()&&showLoading){
                    progressDialog.dismiss();
                }
                // An empty message makes the view fall back to its generic error text.
                view.onError("");
            }
        });

    }

    @Override
    public void checkPhone(String phone) {
        showProgress();
        // Despite the method name, this calls sendRegisterCode, and its status drives
        // onCheckPhoneResult.
        model.sendRegisterCode(phone, new UserApi.LoginCallback() {
            @Override
            public void onSuccess(String status, String msg) {
                if (progressDialog!=null&&progressDialog.isShowing()&&showLoading){
                    progressDialog.dismiss();
                }
                view.onCheckPhoneResult(status,msg);
                view.hideLoading();
            }

            @Override
            public void onError() {
                if (progressDialog!=null&&progressDialog.isShowing()&&showLoading){
                    progressDialog.dismiss();
                }
                view.onError("");
            }
        });
    }

    @Override
    public void updatePassword(final String phone, final String password, String code) {
        showProgress();
        model.changePassword(phone, password, code, new UserApi.UserCallback() {
            @Override
            public void onSuccess(UserEntity data) {
                if (progressDialog!=null&&progressDialog.isShowing()&&showLoading){
                    progressDialog.dismiss();
                }
                view.onUpdateSuccess(data);
                view.hideLoading();
            }

            @Override
            public void onFailure(String error) {
                if (progressDialog!=null&&progressDialog.isShowing()&&showLoading){
                    progressDialog.dismiss();
                }
                view.onError(error);
            }

            @Override
            public void onError() {
                if (progressDialog!=null&&progressDialog.isShowing()&&showLoading){
                    progressDialog.dismiss();
                }
                view.onError("");
            }
        });
    }


    @Override
    public void registerUserWithProfile(final String phone, String password, String code,String babyBirth,String babySex) {
        showProgress();
        // Registration sends the birth and sex values along with the credentials; success hands
        // the returned UserEntity to onRegisterSuccess.
        model.register(phone, password, code,babyBirth,babySex, new UserApi.UserCallback() {
            @Override
            public void onSuccess(UserEntity data) {
                if (progressDialog!=null&&progressDialog.isShowing()&&showLoading){
                    progressDialog.dismiss();
                }
                view.onRegisterSuccess(data);
                view.hideLoading();
            }

            @Override
            public void onFailure(String error) {
                if (progressDialog!=null&&progressDialog.isShowing()&&showLoading){
                    progressDialog.dismiss();
                }
                view.onError(error);
            }

            @Override
            public void onError() {
                if (progressDialog!=null&&progressDialog.isShowing()&&showLoading){
                    progressDialog.dismiss();
                }
                view.onError("");
            }
        });
    }

    @Override
    public void execute() {

    }
}
