/*
 * Pairs a presenter that checks a phone number with the view that receives the outcome;
 * ResultCallback supplies the setPresenter hook the presenter uses to register itself.
 */
package com.drabedex.module.me.userCenter.verificationMobile;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;

public interface VerificationMobileContract {

    public interface VerificationMobilePresenter extends Task {
        void verifyPhone(String str);
    }

    public interface VerificationMobileView extends ResultCallback<VerificationMobilePresenter> {
        void showResult(String str, String str2);

        void showLoadError();

        void onLoadFinished();
    }
}
