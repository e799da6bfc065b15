/*
 * Declares the home list version check, reporting success, a coded failure or an error message.
 */
package com.drabedex.module.like.home.contract;

public interface HomeModel {

    void checkUpdate(Callback2 callback);

    interface Callback2 {

        void onSuccess();

        void onFailure(int code, String message);

        void onError(String message);
    }
}
