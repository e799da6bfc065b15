/*
 * Declares the per-tag version check, with success, coded failure and error outcomes.
 */
package com.drabedex.module.like.list2;

public interface StudyModel {

    void checkUpdate(int tag, Callback2 callback);

    interface Callback2 {

        void onSuccess();

        void onFailure(int code, String message);

        void onError(String message);
    }
}
