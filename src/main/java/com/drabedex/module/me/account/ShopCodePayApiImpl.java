/*
 * Redeems a code and lists past redemptions through encrypted POST requests. requestCodePay sends
 * uid, password and code as Gson JSON, encrypted into the "data" parameter. On retcode "0" it
 * updates the stored user, keeps the redeemed goods in the goodsEntity field and chains into
 * updateUserVip. updateUserVip recomputes the VIP level and expiry, posts them, replaces the
 * stored user and reports to PayCallback. goodsEntity is state shared between these two steps and
 * across calls. requestPayList fetches the order list. Each request failure or error, and each
 * exception caught while building a request, ends in onFailure.
 */
package com.drabedex.module.me.account;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.module.common.bean.DataResult;
import com.drabedex.module.common.bean.GoodsEntity;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.me.contract.ShopCodePayApi;
import com.drabedex.module.me.model.BuyListInfo;
import com.drabedex.module.me.model.BuyListResult;
import com.drabedex.module.me.model.BuyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCodePayApiImpl implements ShopCodePayApi {
    /**
     * Set only on the retcode "0" path of requestCodePay, and read by updateUserVip and its
     * callback. The non-"0" path does not reset it, so updateUserVip(0, ...) sees whatever an
     * earlier call left.
     */
    GoodsEntity goodsEntity =null;//商品详情
    @Override
    public void requestCodePay(final String uid, String password, String code, final PayCallback callback) {
        try {
            Map<String, Object> entity = new HashMap<>();
            entity.put("uid", uid);
            entity.put("password", password);
            entity.put("code",code);

            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            // The parameter map becomes JSON first and is then encrypted into the single "data"
            // form value.
            String input = gson.toJson(entity);

            String payload = CodecUtils.encryptParam(input);

            new HttpRequest.HttpRequestBuilder()
                    .setBaseUrl("https://app.example/")
                    .setPath("app/shop/code_pay")
                    .addParam("data", payload)
                    .build()
                    .post(new Requester() {
                        @Override
                        public void onSuccess(Object result) {
                            handleResponse((String) result);
                        }
                        public void handleResponse(String result) {
                            String destr = CodecUtils.decryptString(result);
                            GsonResult gsonResult = JsonParser.parse(destr, GsonResult.class);
                            if (gsonResult != null) {
                                DataResult data = gsonResult.getData();
                                // Retcode "0" with data means the code was redeemed. The server's
                                // user is written locally and the goods are kept for the VIP step.
                                if ("0".equals(gsonResult.getRetcode())) {
                                    if (data != null) {
                                        UserEntity user = data.getUser();
                                        user.updateAll();

                                        goodsEntity = data.getGoods();

                                        Log.e("====1==", "=="+22+"==");
                                        // Type 1 marks a fresh redemption, the only case in which
                                        // updateUserVip may extend the expiry.
                                        updateUserVip(1, user, data.getT(), callback);
                                        return;
                                    }
                                }else {
                                    // On other retcodes the locally stored user is checked. If vip
                                    // is 0 but vip_time2 is still after server time t (for example
                                    // vip_time2 1000, t 900), the level is recomputed with type 0.
                                    // Otherwise the retcode and msg are reported with null user
                                    // and goods.
                                    if (data != null) {
                                        UserEntity user = SongDao.getUser();
                                        if (user != null) {
                                            int vip = CodecUtils.parseIntSafe(user.getVip());
                                            int vip_time2 = CodecUtils.parseIntSafe(user.getVip_time2());
                                            int currentTime = CodecUtils.parseIntSafe(data.getT());
                                            if (vip == 0 && vip_time2 > currentTime) {
                                                updateUserVip(0,user,data.getT(),callback);
                                            }else {
                                                callback.onSuccess(null, null, data.getT(), gsonResult.getRetcode(), gsonResult.getMsg());
                                            }
                                        } else {
                                            callback.onSuccess(null,null, data.getT(), gsonResult.getRetcode(), gsonResult.getMsg());
                                        }
                                        return;
                                    }
                                }
                                // Reached when data is null, whichever the retcode.
                                callback.onFailure();
                            } else {
                                callback.onFailure();
                            }
                        }
                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            callback.onFailure();
                        }
                        @Override
                        public void onError(String message) {
                            callback.onFailure();
                        }
                    });

        } catch (Exception e) {
            // Catches exceptions thrown while building or encrypting the request before it is
            // sent.
            callback.onFailure();
        }
    }
    /**
     * type is 1 after a redemption and 0 for a level recheck. t is the server time, used as "now".
     */
    private void updateUserVip(final int type, UserEntity user, final String t, final PayCallback callback) {
        try {
            Map<String, Object> entity = new HashMap<>();
            entity.put("uid", user.getUid());
            entity.put("password", user.getPassword());
            entity.put("appname", "3481");

            // now_time, vip_time2 and vip are the ints that both the expiry and level rules below
            // compare.
            int now_time = CodecUtils.parseIntSafe(t);
            int vip_time2 = CodecUtils.parseIntSafe(user.getVip_time2());
            int vip = CodecUtils.parseIntSafe(user.getVip());

            Log.e("====1==", "==now_time=="+now_time);
            Log.e("====1==", "==vip_time2=="+vip_time2);
            Log.e("====1==", "==vip=="+vip);

            //兑换码向上追加
            if (goodsEntity != null) {
                //会员开通时间
                int goodsId = CodecUtils.parseIntSafe(goodsEntity.getId());//4：92天，5：183天，6：366天，其余：31天
                // The expiry is extended only when it has already passed and this is a redemption.
                // An active expiry is left as is and no vip_time2 is sent. Example: goodsId 5, now
                // 1000, vip_time2 500 gives upTime 6*31622400/12 = 15811200, so vip_time2 =
                // 15812200 and vip 1.
                if (vip_time2 < now_time && type == 1) {
                    // The default of 2678400 seconds is 31 days. goodsId 6 gives 31622400 (366
                    // days) with vip 2, and goodsId 4 gives 7948800 (92 days).
                    int upTime = 2678400;
                    int goodsVip = 1;
                    if (goodsId == 6) {
                        upTime = 12*31622400/12;
                        goodsVip = 2;
                    } else if (goodsId == 5) {
                        upTime = 6*31622400/12;
                        goodsVip = 1;
                    } else if (goodsId == 4) {
                        upTime = 7948800;
                        goodsVip = 1;
                    }
                    vip_time2 = now_time + upTime;
                    vip = goodsVip;

                    entity.put("vip_time2", vip_time2);
                }
            }

            //用户vip 0-非会员，1-vip1，2-vip2
            if (vip != 2) {
                //vip2
                int time = vip_time2 - now_time;
                // Unless vip is already 2, the level follows the remaining time. More than
                // 31536000 s (365 days) gives 2, zero or less gives 0, anything else gives 1. With
                // the 183-day example, 15811200 remaining gives 1. A vip of 2 is never lowered
                // here.
                if (time > 31536000) {//一年
                    vip = 2;
                } else if (time <= 0) {
                    vip = 0;
                } else {
                    vip = 1;
                }
            }

            //是否会员
            entity.put("vip", vip);

            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            String input = gson.toJson(entity);

            String payload = CodecUtils.encryptParam(input);

            // Posts the recomputed vip (and vip_time2 when extended) with the same encrypted
            // "data" scheme.
            new HttpRequest.HttpRequestBuilder()
                    .setBaseUrl("https://app.example/")
                    .setPath("user/update_userinfo/")
                    .addParam("data", payload)
                    .build()
                    .post(new Requester() {

                        @Override
                        public void onSuccess(Object result) {
                            // Here the body is decrypted before handleResponse, unlike the other
                            // two requests.
                            String destr = CodecUtils.decryptString((String) result);
                            handleResponse(destr);
                        }

                        public void handleResponse(String result) {
                            GsonResult gsonResult = JsonParser.parse(result, GsonResult.class);
                            if (gsonResult != null) {
                                DataResult data = gsonResult.getData();
                                if ("0".equals(gsonResult.getRetcode())) {
                                    if (data != null) {
                                        UserEntity user = data.getUser();
                                        // The stored user row is replaced by the server's copy.
                                        // That copy and the shared goodsEntity are what the
                                        // callback receives.
                                        user.delete();
                                        user.save();
                                        callback.onSuccess(user, goodsEntity, data.getT(), gsonResult.getRetcode(), gsonResult.getMsg());
                                        return;
                                    }
                                }else {
                                    if (data != null) {
                                        // A non-"0" retcode with data reports the server's retcode
                                        // and msg with null user and goods.
                                        callback.onSuccess(null, null, data.getT(), gsonResult.getRetcode(), gsonResult.getMsg());
                                        return;
                                    }
                                }
                            }
                            // Reached when parsing gave null or data was missing.
                            callback.onFailure();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            callback.onFailure();
                        }

                        @Override
                        public void onError(String message) {
                            callback.onFailure();
                        }
                    });

        } catch (Exception e) {
            callback.onFailure();
        }
    }


    @Override
    public void requestPayList(String uid, String password, final PayListCallback callback) {
        try {
            Map<String, Object> entity = new HashMap<>();
            entity.put("uid", uid);
            entity.put("password", password);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            String input = gson.toJson(entity);
            String payload = CodecUtils.encryptParam(input);
            new HttpRequest.HttpRequestBuilder()
                    .setBaseUrl("https://app.example/")
                    .setPath("app/shop/code_pay_list")
                    .addParam("data", payload)
                    .build()
                    .post(new Requester() {
                        @Override
                        public void onSuccess(Object result) {
                            handleResponse((String) result);
                        }

                        public void handleResponse(String result) {
                            String destr = CodecUtils.decryptString(result);
                            BuyListResult bylistData = JsonParser.parse(destr, BuyListResult.class);
                            // A null parse result or any retcode other than "0" falls through to
                            // onFailure.
                            if (bylistData != null && "0".equals(bylistData.getRetcode())) {
                                BuyListInfo buyListInfo = bylistData.getData();
                                if (buyListInfo != null) {
                                    List<BuyOrder> buyList = buyListInfo.getBuyList();
                                    callback.onSuccess(buyList);
                                    return;
                                }
                            }
                            callback.onFailure();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            callback.onFailure();
                        }

                        @Override
                        public void onError(String message) {
                            callback.onFailure();
                        }
                    });
        } catch (Exception e) {
            callback.onFailure();
        }
    }

}
