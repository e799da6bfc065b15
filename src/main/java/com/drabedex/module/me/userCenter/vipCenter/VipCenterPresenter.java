package com.drabedex.module.me.userCenter.vipCenter;

import android.app.Activity;
import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.drabedex.module.common.bean.DataResult;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.GsonUtils;
import com.drabedex.module.common.http.HttpCallback;
import com.drabedex.module.common.http.request.RequestBuilder;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.account.ShopPayPresenter;
import com.drabedex.module.me.contract.BuyRecordApi;
import com.drabedex.module.me.model.OrderRecord;
import com.drabedex.module.me.model.bean.GoodsPrice;
import com.drabedex.pay.zhifubao.AlipayHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VIP 中心的请求：商品价格、购买记录、用户信息，以及支付宝支付
 */
public class VipCenterPresenter implements VipCenterContract.Presenter {
    private VipCenterContract.View view;
    private Activity activity;
    private boolean showLoading = false;

    public VipCenterPresenter(VipCenterContract.View view, Context context, Activity activity) {
        this.view = view;
        this.activity = activity;
        view.setPresenter(this);
    }

    /**
     * 是否在请求时通知页面显示加载
     */
    public void start(boolean showLoading) {
        this.showLoading = showLoading;
    }

    private void post(String path, Map<String, String> map, final HttpCallback callback) {
        RequestBuilder builder = new RequestBuilder();
        builder.url(path);
        if (map != null) {
            try {
                builder.addParam("data", CodecUtils.encryptParam(new GsonBuilder().create().toJson(map)));
            } catch (IOException e) {
                callback.onError(e.getMessage());
                return;
            }
        }
        if (showLoading) {
            view.showLoading();
        }
        builder.build().enqueue(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading();
                callback.onSuccess(CodecUtils.decryptString((String) result));
            }

            @Override
            public void onFailure(int code, String message) {
                view.hideLoading();
                callback.onFailure(code, message);
            }

            @Override
            public void onError(String message) {
                view.hideLoading();
                callback.onError(message);
            }
        });
    }

    @Override
    public void loadGoods() {
        post("app/shop/goods_list", null, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                JsonObject json = GsonUtils.fromJson((String) result, JsonObject.class);
                if (json != null && json.has("data") && "0".equals(json.get("retcode").getAsString())) {
                    GoodsPrice[] goods = GsonUtils.fromJson(json.getAsJsonObject("data").get("goods").toString(), GoodsPrice[].class);
                    view.onGoodsLoaded(goods == null ? null : Arrays.asList(goods));
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    @Override
    public void loadOrders(String uid, String password) {
        new ShopPayPresenter().fetchRecords(uid, password, new BuyRecordApi.RecordListCallback() {
            @Override
            public void onSuccess(List<OrderRecord> recordList, String t) {
                view.onOrdersLoaded(recordList, null);
            }

            @Override
            public void onError() {
                view.onOrdersLoaded(null, "加载出错，请重新再试...");
            }
        });
    }

    @Override
    public void refreshUser(UserEntity user) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", user.getUid());
        map.put("password", user.getPassword());
        post("user/get_userinfo/", map, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                GsonResult gsonResult = GsonUtils.fromJson((String) result, GsonResult.class);
                if (gsonResult != null && "0".equals(gsonResult.getRetcode())) {
                    DataResult data = gsonResult.getData();
                    if (data != null) {
                        view.onUserLoaded(data.getUser());
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    @Override
    public void createPayOrder(String uid, String password, String payType, double price, int goodsId, String orderId) {
        new AlipayHelper().pay(activity, price, payType, orderId, new AlipayHelper.AlipayCallback() {
            @Override
            public void onResult(int code, String memo) {
                // 100 支付成功；否则提示后照样查一下订单
                if (code != 100) {
                    ToastUtils.showShort(memo);
                }
                view.onPayResult(SongDao.getUser());
            }
        });
    }
}
