/*
 * Turns Alipay payment and authorisation results posted to a Handler into callback calls and
 * toasts, and fetches the user's shop purchase records. A payment result arrives as message 1
 * carrying the result map. Status "9000" with a readable out_trade_no reports success with the
 * user from SongDao, and any other status reports failure. Message 2 carries an authorisation
 * result that is only shown as a toast. The listener and activity fields are not set by the
 * constructor, so they must be assigned before a message arrives; the handler uses both without
 * null checks.
 */
package com.drabedex.module.me.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.module.common.http.HttpRequest.HttpRequestBuilder;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.pay.AlipayAuthResult;
import com.drabedex.module.common.pay.AlipayResult;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.contract.BuyRecordApi;
import com.drabedex.module.me.model.RecordData;
import com.drabedex.module.me.model.RecordResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopPayPresenter implements BuyRecordApi {

    Runnable emptyTask;
    /**
     * Receives payment outcomes from messageHandler. It is separate from the listener parameter of
     * fetchRecords.
     */
    UserInfoCallback listener;
    /**
     * Context for the authorisation toasts and the purchase-failed dialog, so it must be a live
     * activity when those run.
     */
    Activity activity;

    public  ShopPayPresenter(){
        emptyTask = new Runnable() {
            @Override
            public void run() {

            }
        };
    }

    // 通过handler机制接收结果的回调
    Handler messageHandler = new Handler (){
        // The Handler was built with no Looper argument, so it runs on the Looper of the thread
        // that created the presenter. That thread must therefore have a Looper, normally the main
        // thread's.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    int temp = msg.arg1;
                    String resultInfo = payResult.getResult();
                    // The payment response must hold an alipay_trade_app_pay_response object. If
                    // parsing fails, the listener gets onFailure here, and handling then continues
                    // to the status check below.
                    try {
                        JSONObject paymsg = new JSONObject(resultInfo);
                        JSONObject paymsgs = new JSONObject();
                        paymsgs = paymsg.getJSONObject("alipay_trade_app_pay_response");
                        // each field must be present, otherwise the failure is reported
                        paymsgs.get("total_amount").toString();
                        paymsgs.get("seller_id").toString();
                        paymsgs.get("app_id").toString();
                        paymsgs.get("out_trade_no").toString();
                    }catch(JSONException e){
                        e.printStackTrace();
                        listener.onFailure();
                    }
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShort("支付成功");
                        // Even with status "9000", the response is parsed again and must carry
                        // out_trade_no. Otherwise the purchase-failed dialog is shown and the
                        // listener gets onFailure.
                        try {
                            JSONObject paymsg = new JSONObject(resultInfo);
                            JSONObject paymsgs;
                            paymsgs = paymsg.getJSONObject("alipay_trade_app_pay_response");
                            paymsgs.get("out_trade_no").toString();
                            // Success is reported with the user currently stored by SongDao; no
                            // server request confirms the payment here.
                            listener.onSuccess(SongDao.getUser());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showPurchaseFailedDialog();
                            listener.onFailure();
                        }
                    } else {
                       // Every other status, including a missing one, counts as failure, since
                       // TextUtils.equals returns false when only one side is null.
                       ToastUtils.showShort("支付失败");
                        listener.onFailure();
                    }
                    break;
                }
                case 2: {
                    @SuppressWarnings("unchecked")
                    AlipayAuthResult authCResult = new AlipayAuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authCResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authCResult.getResultCode(), "200")) {
                        // The auth code is shown in both the success and the failure toast.
                        Toast.makeText(activity,
                                "授权成功\n" + String.format("authCode:%s", authCResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(activity,
                                "授权失败" + String.format("authCode:%s", authCResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Fetches the user's shop purchase records, sending the uid and hashed password encrypted. The
     * reply is decoded with decryptString before being parsed into RecordResult.
     */
    @Override
    public void fetchRecords(String uid, String md5, final RecordListCallback listener) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", md5);
            Gson gson = new GsonBuilder().create();
            String jsonString = gson.toJson(map);
            String json = CodecUtils.encryptParam(jsonString);
            HttpRequestBuilder builder = new HttpRequestBuilder();
            builder.baseUrl("https://a.songapp.example/")
                    .path("app/shop/buy_list")
                    .param("data", json)
            .build()
                    .send(new Requester() {
                        @Override
                        public void onSuccess(Object o) {
                            parseResponse((String) o);
                        }
                        public void parseResponse(String responseBody) {
                            RecordResult result = JsonParser.parse(CodecUtils.decryptString(responseBody),
                                    RecordResult.class);
                            if (result != null) {
                                RecordData data = result.getData();
                                // A non-"0" retcode that still carries data calls onResult with a
                                // null list and the server time instead of onFailure, so callers
                                // must accept a null list.
                                if ("0".equals(result.getRetcode())) {
                                    if (data != null) {
                                        listener.onResult(data.getBuyList(), data.getServerTime());
                                        return;
                                    }
                                } else {
                                    if (data != null) {
                                        listener.onResult(null, data.getServerTime());
                                        return;
                                    }
                                }
                            }
                            // Reached when the reply cannot be parsed or carries no data.
                            listener.onFailure();
                        }
                        @Override
                        public void onFailure(int code, String message) {
                            listener.onFailure();
                        }

                        @Override
                        public void onError(String message) {
                            listener.onFailure();
                        }
                    });
        } catch (Exception e) {
            listener.onFailure();
        }
    }

    /**
     * Shows a notice after a failed purchase check, and needs activity set and still showing. Both
     * buttons only dismiss the dialog.
     */
    private void showPurchaseFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("购买失败请及时联系客户QQ：123456789");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
