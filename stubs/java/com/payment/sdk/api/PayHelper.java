package com.payment.sdk.api;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the payment SDK (com.payment.sdk, not served; payments are not rebuilt): no payment
 * can be made, so a pay request only tells the user so. Nothing is paid; the order stays unpaid.
 */
public class PayHelper {

    public static void pay(Activity activity, double price, String payType, String orderId) {
        Toast.makeText(activity, "支付不可用，订单 " + orderId + " 未支付", Toast.LENGTH_SHORT).show();
    }
}
