/*
 * Declares four asynchronous account calls: an SMS request, login, payment by code and the
 * exchange-code list. Each reports through its own nested callback interface. Results arrive only
 * through these callbacks, never as return values.
 */
package com.drabedex.module.main.repo;

import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.GoodsEntity;
import com.drabedex.module.common.bean.UserEntity;

import java.util.List;

public interface UserAccountApi {
    void sendSms(String phone, SmsCallback callback);

    void login(String phone, String code, LoginCallback callback);

    void payByCode(String uid, String password, String code, PayCallback callback);

    void fetchExchangeCodes(String uid, String password, ExchangeCodeCallback callback);

    interface SmsCallback {
        void onSuccess(String retCode, String msg);

        void onError(String message);
    }

    interface LoginCallback {
        void onSuccess(UserEntity user);

        void onEmpty();

        void onError(String message);
    }

    interface PayCallback {
        /**
         * In UserAccountApiImpl, onSuccess also fires for a non-zero retCode, with null user and
         * goods, so retCode decides the outcome.
         */
        void onSuccess(UserEntity user, GoodsEntity goods, String t, String retCode, String msg);

        void onError(String message);
    }

    interface ExchangeCodeCallback {
        void onSuccess(List<ExchangeCodeEntity> list);

        void onError(String message);
    }
}
