/*
 * MVP contract pairing a Presenter, which starts verification, registration and password requests,
 * with a View2 that receives each result.
 */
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

        void updatePassword(String phone, String password, String code);
        /**
         * Birth and sex are passed through as the strings the registration screens forwarded.
         */
        void registerUserWithProfile(String phone, String password, String code,String babyBirth,String babySex);

        void checkPhone(String phone);
    }

    /**
     * Each presenter request answers through one of these callbacks, or onError on failure.
     */
    interface View2 extends ResultCallback<Presenter> {

        void onRegisterSuccess(UserEntity user);

        void onVerifyCodeResult(String status,String msg);

        void onError(String error);

        void onCheckPhoneResult(String status,String msg);

        void onUpdateSuccess(UserEntity userEntity);

        void hideLoading();
    }

}
