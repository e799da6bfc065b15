/*
 * Sends a goods purchase request and reports the outcome through PurchaseCallback. buyGoods puts
 * user, goods, order and payment fields into a map, turns it into JSON with Gson, passes that
 * through CodecUtils.encryptParam, and posts the result as the single "data" parameter to the
 * buy_goods path. Server status codes are passed on unchanged. Requester errors become code 10000,
 * and exceptions thrown synchronously inside the try become code 10001.
 */
package com.drabedex.module.main.d;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.http.HttpRequestBuilder;
import com.drabedex.module.common.util.CodecUtils;

import java.util.HashMap;
import java.util.Map;

public class GoodsPurchase {

    public interface PurchaseCallback {                 //定义回调接口，通过接口回调实现对成功、失败区别的处理
        void onSuccess(String response);                  //成功处理
        void onFailure(int code, String msg);           //失败处理
    }
    public static void buyGoods(int status, String uid, String password,
                                int goodsId, String orderId, String payment,
                                PurchaseCallback callback) {
        // With no callback there is nowhere to report a result, so nothing is sent.
        if (callback == null) {
            return;
        }
        try {
            String goodIds = String.valueOf(goodsId);
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", password);
            map.put("goods_id", goodIds);
            map.put("order_id", orderId);
            map.put("payment", payment);
            map.put("source", "android");
            // status is stored as an Integer, so Gson writes it as a JSON number, while goods_id
            // was converted to a string first.
            map.put("status", status);
            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(map);
            String data = CodecUtils.encryptParam(json);
            new HttpRequestBuilder().setBaseUrl("https://api.shop.example/")
                    .setPath("app/shop/buy_goods")
                    .addParam("data", data)
                    .build()
                    .send(new Requester() {
                @Override
                public void onSuccess(Object result) {
                    String response = (String) result;
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(int status, String message) {
                    // The server's own status code and message go to the caller unchanged, so they
                    // can be told apart from the local codes 10000 and 10001.
                    callback.onFailure(status, message);
                }

                @Override
                public void onError(String message) {
                    callback.onFailure(10000, message);    //失败
                }
            });
        } catch (Exception ex) {
            callback.onFailure(10001, ex.getMessage());        //异常
        }
    }
}
