package com.drabedex.module.me.userCenter.registerUpdatePwd;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.UserEntity;

/**
 * MVP contract. The view receives its presenter through ResultCallback's setPresenter.
 */
public interface RegisterUpdatePwdContract {

    interface Presenter extends Task {
        void requestVerifyCode(String phone);

        /**
         * "com" carries the verification code here, but in checkPhone it carries the phone number.
         */
        void registerUser(String phone, String password, String com);
        void registerUserWithProfile(String phone, String password, String com,String babyBirth,String babySex);

        void checkPhone(String com);
    }

    interface View2 extends ResultCallback<Presenter> {

        void onRegisterSuccess(UserEntity user);

        /**
         * The second argument is shown to the user as a message.
         */
        void onVerifyCodeResult(String status,String statusCode);

        void onError(String error);

        void onCheckPhoneResult(String status,String statusCode);

        void onUpdateSuccess(UserEntity userEntity);

        void hideLoading();
    }

}
