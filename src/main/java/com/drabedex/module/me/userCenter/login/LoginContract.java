package com.drabedex.module.me.userCenter.login;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.UserEntity;

public interface LoginContract {
    /**
     * The view receives its presenter through setPresenter, then login outcomes through the three
     * callbacks.
     */
    interface LoginView extends ResultCallback<LoginPresenter> {
        void onLoginSuccess(UserEntity userEntity);

        void onLoginError(String message);

        void onLoginComplete();
    }

    interface LoginPresenter extends Task {
        void login(String phone,String password);
    }
}
