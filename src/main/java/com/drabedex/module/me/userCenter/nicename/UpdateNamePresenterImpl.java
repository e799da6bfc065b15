/*
 * Sends profile updates through ProfileApi, either as separate fields or as a list of files, and
 * reports the outcome to an UpdateNameView. Both operations follow one pattern: an optional
 * cancelable progress dialog opens first, and the callback dismisses it. It then calls
 * onUpdateSuccess followed by onUpdateComplete, or only onUpdateError. The constructor registers
 * the presenter with the view, and setShowProgress must be called before an update for the dialog
 * to appear.
 */
package com.drabedex.module.me.userCenter.nicename;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.me.R;
import com.drabedex.module.me.account.ProfileService;
import com.drabedex.module.me.contract.ProfileApi;

import java.io.File;
import java.util.List;

public class UpdateNamePresenterImpl implements UpdateNameContract.UpdateNamePresenter  {
    private ProfileApi model;
    private UpdateNameContract.UpdateNameView view;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * False by default; the nickname screen sets it to true right after construction.
     */
    private boolean showProgress = false;
    private int loadingTextRes = R.string.loading;

    public UpdateNamePresenterImpl( Context context, UpdateNameContract.UpdateNameView view) {
        this.view = view;
        this.context = context;
        // The view gets this presenter before model is assigned, so no update may be started from
        // setPresenter.
        view.setPresenter(this);
        model = new ProfileService();
    }

    @Override
    public void updateInfo(String uid, String password,  String nickname, String birthday
            ,String gender,String vipTime,String vipLevel,boolean event,String oper,String point) {
        showProgress();
        // All arguments are passed on unchanged, so empty strings from the caller reach the model
        // as empty strings.
        model.updateInfo(uid, password,  nickname, birthday
                ,gender,vipTime,vipLevel,event,oper,point, new ProfileApi.UpdateNameCallback() {
            @Override
            public void onSuccess(UserEntity user) {
                // Dismisses the dialog only if it exists, is still showing and was asked for.
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.onUpdateSuccess(user);
                view.onUpdateComplete();
            }

            @Override
            public void onFailure() {
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                // The view gets no message on failure, so it can only show a generic error.
                view.onUpdateError();
            }
        });
    }


    @Override
    public void updateInfoWithFiles(String uid, String password, List<File> files,boolean event,String oper,String point) {
        showProgress();
        // Same flow as updateInfo, with the file list taking the place of the separate fields.
        model.updateInfoWithFiles(uid, password, files,event,oper,point, new ProfileApi.UpdateNameCallback() {
            @Override
            public void onSuccess(UserEntity user) {
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.onUpdateSuccess(user);
                view.onUpdateComplete();
            }

            @Override
            public void onFailure() {
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.onUpdateError();
            }
        });
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    private void showProgress() {
        if (showProgress) {
            // Each call builds a new dialog and replaces the reference, so the callbacks dismiss
            // the most recent one.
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
