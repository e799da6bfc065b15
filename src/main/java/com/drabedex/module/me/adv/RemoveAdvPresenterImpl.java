/*
 * Presenter that sends the remove-ads request to a RewardService and relays its answer to the
 * view. Constructing it registers it with the view through setPresenter, so the caller need not
 * keep the reference. Each removeAdv call may show a progress dialog, gated by showLoading, and
 * both callbacks close it before notifying the view. Success goes to hideLoading and then
 * onRemoveResult; failure goes only to showLoadError.
 */
package com.drabedex.module.me.adv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.me.R;
import com.drabedex.module.me.contract.VipApi;
import com.drabedex.module.me.account.RewardService;

public class RemoveAdvPresenterImpl implements RemoveAdvContract.RemoveAdvPresenter {
    private Context context;
    private RemoveAdvContract.RemoveAdvView view;
    private VipApi model;
    /**
     * Replaced on each showLoadingDialog call; null until the first call made with showLoading on.
     */
    private ProgressDialog loadingDialog;

    private boolean showLoading = false;
    private int loadingMsgRes = R.string.loading;

    public RemoveAdvPresenterImpl(Context context, RemoveAdvContract.RemoveAdvView view) {
        this.view = view;
        this.context = context;
        view.setPresenter(this);
        model = new RewardService();
    }

    @Override
    public void execute() {

    }

    @Override
    public void removeAdv(int days, UserEntity userEntity, String reason, String point) {
        this.showLoadingDialog();
        model.exchangeVip(days, userEntity, reason, point, new VipApi.VipCallback() {
            @Override
            public void onResult(UserEntity userEntity, String token, String code, String msg) {
                // The showLoading check matches showLoadingDialog, so a dialog is closed only when
                // this presenter would have opened it.
                if (loadingDialog != null && loadingDialog.isShowing() && showLoading) {
                    loadingDialog.dismiss();
                }
                view.hideLoading();
                view.onRemoveResult(userEntity, token, code, msg);
            }

            @Override
            public void onFail() {
                if (loadingDialog != null && loadingDialog.isShowing() && showLoading) {
                    loadingDialog.dismiss();
                }
                view.showLoadError();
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
            // Back cancels only the dialog; the request keeps running and its callback still
            // reaches the view.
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
