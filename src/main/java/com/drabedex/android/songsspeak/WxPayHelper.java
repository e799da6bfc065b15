/*
 * Starts a WeChat Pay payment. It shows a progress dialog, checks that WeChat is installed and
 * recent enough, and then, on a new thread, asks the server through PostClient to create the
 * order. If the JSON reply has no retcode, it builds a PayReq from the reply and hands it to
 * WeChat. The payment result arrives later through WXPayEntryActivity.onResp. The two static
 * fields carry state from startPay into the callbacks, so a second call overwrites them.
 */
package com.drabedex.android.songsspeak;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayHelper {
    private static String encodedBody;
    /**
     * Static so that the network callbacks can dismiss it; it always refers to the dialog from the
     * latest call.
     */
    private static ProgressDialog progressDialog;
    public static void startPay(final Context context, final double totalAmount, final String body, final String orderId) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("支付中...");
        // The user cannot dismiss the dialog, so it stays up until one of the dismiss calls below
        // runs.
        progressDialog.setCancelable(false);
        progressDialog.show();

        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");

        if (!api.isWXAppInstalled()) {
            progressDialog.dismiss();
            Toast.makeText(context, "微信未安装，请安装，再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        // 支付所需的最低微信API版本
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;

        // An installed WeChat that reports an API level below the threshold stops here with a
        // toast.
        if (!isPaySupported) {
            progressDialog.dismiss();
            Toast.makeText(context, "请安装最新微信，再试!", Toast.LENGTH_SHORT).show();
            return;
        }


        try {
            // UTF-8 is always supported, so the catch is not expected to run; spaces become '+',
            // so "a b" is sent as "a+b".
            encodedBody = URLEncoder.encode(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String,String> params=new HashMap<>();
                // The amount is sent as Java's double text, so 0.01 becomes "0.01" and 6 becomes
                // "6.0".
                params.put("total_amount",""+totalAmount);
                params.put("body",encodedBody);
                params.put("order_id",orderId);
                PostClient.getInstance(context).post2("https://api.example/app/wechat_pay/shuohua_v1", params, new PostClient.ResponseCallback() {
                    @Override
                    public void onResponse2(Response response) throws IOException {
                        if(response!=null){
                            // The whole reply is read into memory, and a response body can be
                            // consumed only once.
                            byte[] bytes = response.body().bytes();
                            if (bytes != null && bytes.length > 0) {
                                String json = new String(bytes);
                                Log.e("========payWx===:",body+"=="+totalAmount+"========"+json);
                                try {
                                    Log.d("========payWx===:", "异常555------");
                                    JSONObject jsonObj = new JSONObject(json);
                                    // The server's reply is treated as a created order when it
                                    // lacks retcode; otherwise retmsg is logged and no request is
                                    // sent.
                                    if (!jsonObj.has("retcode")) { //没有错误码即下单成功
                                        Log.d("========payWx===:", "异常666------");
                                        PayReq req = new PayReq();
                                        // If any of these seven fields is missing, getString
                                        // throws a JSONException, the catch below runs, and
                                        // sendReq is skipped.
                                        req.appId = jsonObj.getString("appid");
                                        req.partnerId = jsonObj.getString("partnerid");
                                        req.prepayId = jsonObj.getString("prepayid");
                                        req.nonceStr = jsonObj.getString("noncestr");
                                        req.timeStamp = jsonObj.getString("timestamp");
                                        req.packageValue = jsonObj.getString("package");
                                        req.sign = jsonObj.getString("sign");
                                        req.extData = "app data"; // optional
                                        Log.d("========payWx===:", "异常777------");
                                        // The flag only tells whether the request was handed to
                                        // WeChat, not whether the payment succeeded.
                                        boolean flag = api.sendReq(req);
                                        Log.d("========payWx===:", "flag000------"+flag);
                                    } else {
                                        Log.d("========payWx===:", "retmsg------"+jsonObj.getString("retmsg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.d("========payWx===:", "异常888------");
                                }
                            }else {
                                Log.d("========payWx===:", "异常000------");
                            }
                            // Runs for any non-null response, whether the order was created,
                            // rejected or unparseable.
                            progressDialog.dismiss();
                        }
                    }
                    @Override
                    public void onFailure2(IOException e) {
                        Log.d("========payWx===:", "异常222------");
                        e.printStackTrace();
                        // A network failure also clears the dialog; the user is shown no message.
                        progressDialog.dismiss();
                    }
                });
            }
        }).start();
    }
}
