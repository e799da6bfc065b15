package com.drabedex.pay.zhifubao;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment service (its SDK is not served, and payments are not rebuilt):
 * no payment can be made, so every pay request answers "not paid"; code 100 (paid) never comes.
 */
public class AlipayHelper {

    /** 未支付：支付服务不可用 */
    public static final int CODE_UNAVAILABLE = -1;

    public interface AlipayCallback {
        /** code 100 表示支付成功 */
        void onResult(int code, String memo);
    }

    public void pay(Activity activity, double amount, String name, String orderNo, AlipayCallback callback) {
        callback.onResult(CODE_UNAVAILABLE, "支付宝支付不可用");
    }
}
