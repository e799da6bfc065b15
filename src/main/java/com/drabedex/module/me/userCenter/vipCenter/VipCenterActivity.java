/*
 * Shows the VIP membership page, with the user's profile and VIP status, four selectable packages,
 * and a buy button that creates a server order and then hands it to one of two payment routes. A
 * tile click sets selectedPackage, startPayment copies it into packageIndex, and showPayDialog
 * uses packageIndex to pick a price from prices and a goods id. A generated order id is held in
 * orderId and saved per user. While it is non-empty, onResume or a success broadcast reloads the
 * order list; a matching order triggers a user refresh, and onUserLoaded then clears the pending
 * id. The presenter field is assigned only through setPresenter, so construction in initData must
 * set it before loadGoods runs.
 */
package com.drabedex.module.me.userCenter.vipCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.GsonBuilder;
import com.drabedex.android.pay.PayDialogFragment;
import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.DataResult;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.GsonUtils;
import com.drabedex.module.common.http.HttpCallback;
import com.drabedex.module.common.http.request.RequestBuilder;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.AppVersionUtil;
import com.drabedex.module.common.util.CommonUtils;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.ChannelUtils2;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.me.R;
import com.drabedex.module.me.exchangeCode.ExchangeCodeActivity;
import com.drabedex.module.me.model.bean.GoodsPrice;
import com.drabedex.module.me.model.OrderRecord;
import com.drabedex.module.me.userCenter.login.LoginActivity;
import com.drabedex.module.me.userCenter.vipCenter.payRecord.PayRecordActivity;
import com.payment.sdk.api.PayHelper;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VIP 中心主页面
 */
public class VipCenterActivity extends BaseBackActivity implements VipCenterContract.View {

    HorizontalScrollView scrollView;
    TextView moneyChanger;
    TextView toolbarSearch;
    ImageView headerImg;
    TextView userName;
    TextView userCoreMsg;
    TextView loginText;
    Button okButton;

    TextView payPackage1;
    TextView payPackage2;
    TextView payPackage3;
    TextView payPackage4;
    View vipLine1;
    View vipLine2;
    ImageView vipIcon1;
    ImageView vipIcon2;
    ImageView vipIcon3;
    ImageView vipIcon4;
    ImageView vipIcon5;
    ImageView vipIcon6;

    /**
     * Assigned only in setPresenter; all loading, order and refresh calls go through it and its
     * results come back through the on...Loaded callbacks below.
     */
    VipCenterContract.Presenter presenter;

    //1,2,3,4
    int selectedPackage = 0;
    /**
     * Cached profile, replaced in onResume and onUserLoaded. refreshUserView and the pay listener
     * in showPayDialog read this field rather than a fresh lookup.
     */
    UserEntity user;
    boolean loggedIn = false;

    /**
     * A 1-based index into prices, set by startPayment. The tiles map in reverse: payPackage4
     * gives 1 and payPackage1 gives 4.
     */
    int packageIndex = 1;
    /**
     * Fallback prices, one slot per goods id: index 0 for goods 6, 1 for 5, 2 for 4, 3 for 3.
     * onGoodsLoaded overwrites slots with server prices.
     */
    double[] prices = {368, 198, 118, 58};
    /**
     * A non-empty value marks a purchase still waiting for confirmation; onResume and onUserLoaded
     * both branch on it.
     */
    String orderId = "";
    double price;
    String payType;
    /**
     * Goods id sent to the server. showPayDialog resets it to 3 and changes it only for
     * packageIndex 1 to 3.
     */
    int goodsId = 3;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_center;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_vip_center;
    }

    @Override
    public void initView() {
        setToolbarTitle("");
        ARouter.getInstance().inject(this);

        scrollView = findViewById(R.id.mHorizontalScrollView);
        moneyChanger = findViewById(R.id.lin_money_changer);
        toolbarSearch = findViewById(R.id.tv_toolbar_search);
        headerImg = findViewById(R.id.iv_header_img);
        userName = findViewById(R.id.tv_user_name);
        userCoreMsg = findViewById(R.id.tv_user_core_msg);
        loginText = findViewById(R.id.tv_btn_login);
        payPackage1 = findViewById(R.id.iv_pay_package1);
        payPackage2 = findViewById(R.id.iv_pay_package2);
        payPackage3 = findViewById(R.id.iv_pay_package3);
        payPackage4 = findViewById(R.id.iv_pay_package4);
        okButton = findViewById(R.id.ok_btn);

        vipLine1 = findViewById(R.id.v_vip_line1);
        vipLine2 = findViewById(R.id.v_vip_line2);

        vipIcon1 = findViewById(R.id.iv_vip_icon1);
        vipIcon2 = findViewById(R.id.iv_vip_icon2);

        vipIcon3 = findViewById(R.id.iv_vip_icon3);
        vipIcon4 = findViewById(R.id.iv_vip_icon4);

        vipIcon5 = findViewById(R.id.iv_vip_icon5);
        vipIcon6 = findViewById(R.id.iv_vip_icon6);

        // Login state is read here before anything else, and read again in onResume so that it
        // reflects a login done on another screen.
        loggedIn = SongDao.hasUser();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerPayReceiver();

        // Preselects the first tile, so the buy button works without a tile click even though
        // selectedPackage starts at 0.
        selectDefaultPackage();
    }

    private void registerPayReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The only action MyReceiver checks for, so any other broadcast is ignored.
        intentFilter.addAction("com.drabedex.android.songsspeak.action.wx");
        payReceiver = new MyReceiver();
        VipCenterActivity.this.registerReceiver(payReceiver, intentFilter);

    }

    @Override
    public void initData() {
        moneyChanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppUtils.getContext(), ExchangeCodeActivity.class);
                startActivity(intent);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only values 1 to 4 are valid, since showPayDialog indexes prices with
                // selectedPackage - 1 and any other value would fall outside the four slots.
                if (selectedPackage == 1 ||
                        selectedPackage == 2 ||
                        selectedPackage == 3 ||
                        selectedPackage == 4) {

                    startPayment(selectedPackage);

                } else {
                    ToastUtils.showShort("");
                }
            }
        });

        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login route for a result with request code 5, passing videoType 1.
                ARouter.getInstance().build("/userCenter/login")
                        .withInt("videoType", 1)
                        .navigation(VipCenterActivity.this, 5);
            }
        });

        payPackage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same state as the initial default: selectedPackage 4, which becomes prices[3]
                // and goods 3. It then scrolls the strip back to its left end.
                selectDefaultPackage();
                scrollView.fullScroll(View.FOCUS_LEFT);
            }
        });

        payPackage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second tile maps to package 3, which is prices[2] and goods 4. Each tile
                // handler resets the other three backgrounds, so only one tile looks selected.
                selectedPackage = 3;
                payPackage2.setBackgroundResource(R.drawable.bg_pay_package2_ok);
                payPackage1.setBackgroundResource(R.drawable.bg_pay_package1);
                payPackage3.setBackgroundResource(R.drawable.bg_pay_package3);
                payPackage4.setBackgroundResource(R.drawable.bg_pay_package4);
            }
        });
        payPackage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPackage = 2;
                payPackage3.setBackgroundResource(R.drawable.bg_pay_package3_ok);
                payPackage2.setBackgroundResource(R.drawable.bg_pay_package2);
                payPackage1.setBackgroundResource(R.drawable.bg_pay_package1);
                payPackage4.setBackgroundResource(R.drawable.bg_pay_package4);
            }
        });
        payPackage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last tile maps to package 1, which is prices[0] (368 until server prices
                // arrive) and goods 6. The strip scrolls right so that the tile stays visible.
                selectedPackage = 1;
                payPackage4.setBackgroundResource(R.drawable.bg_pay_package4_ok);
                payPackage2.setBackgroundResource(R.drawable.bg_pay_package2);
                payPackage3.setBackgroundResource(R.drawable.bg_pay_package3);
                payPackage1.setBackgroundResource(R.drawable.bg_pay_package1);
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });

        toolbarSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fresh lookup, so a user who logged in after this screen opened can reach the pay
                // records without reopening it.
                UserEntity user = SongDao.getUser();
                if (user != null) {
                    //跳转个人支付记录页面
                    Intent intent = new Intent(context, PayRecordActivity.class);
                    startActivity(intent);

                } else {
                    ToastUtils.showShort("");
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("loginType", 1);
                    startActivity(intent);
                }
            }
        });

        Log.e("=====Presenter==", "=====Presenter==");
        // The presenter receives this view in its constructor. The next line depends on that step
        // having called setPresenter.
        new VipCenterPresenter(this, context, this).start(true);

        // Asynchronous; until onGoodsLoaded runs, the fallback values in prices are used.
        presenter.loadGoods();

        orderId = "";

        // Restores a pending order saved before the app was closed. onResume then sees a non-empty
        // orderId and checks the server for it.
        UserEntity user = SongDao.getUser();
        if (user != null) {
            String currentOrderId = CommonUtils.getOrderId(user.getUid());
            if (!CodecUtils.isEmpty(currentOrderId)) {
                orderId = currentOrderId;
            }

        }

    }

    /**
     * Selects the first tile, which is package 4: prices[3] (58 by default) and goods 3.
     */
    void selectDefaultPackage() {
        selectedPackage = 4;
        payPackage1.setBackgroundResource(R.drawable.bg_pay_package1_ok);
        payPackage2.setBackgroundResource(R.drawable.bg_pay_package2);
        payPackage3.setBackgroundResource(R.drawable.bg_pay_package3);
        payPackage4.setBackgroundResource(R.drawable.bg_pay_package4);
    }

    //=====微信支付结果接收
    public class MyReceiver extends BroadcastReceiver {
        /**
         * Receives the payment result broadcast. Only code 0 triggers an order check; -2, null,
         * empty and other codes are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.drabedex.android.songsspeak.action.wx".equals(action)) {
                String errCode = intent.getStringExtra("PAYCODE");
                if (errCode != null && errCode.length() > 0) {
                    Log.e("====Receiver====", "========Receiver, errCode = " + errCode);

                    if (!"-2".equals(errCode)) {

                        if ("0".equals(errCode)) {

                            // A result code alone does not grant VIP here. The order list is
                            // reloaded and onOrdersLoaded confirms the purchase against orderId.
                            reloadUser();
                        }
                    }
                }
            }
        }
    }

    private VipCenterActivity.MyReceiver payReceiver;

    @Override
    protected void onResume() {
        super.onResume();

        // Both values are refreshed on every resume, so returning from login or payment screens
        // updates the header.
        loggedIn = SongDao.hasUser();

        user = SongDao.getUser();

        refreshUserView();

        // Covers payment routes that return to this screen without a broadcast, by polling orders
        // whenever an id is pending.
        if (!CodecUtils.isEmpty(orderId)) {
            //有刚刚的订单
            reloadUser();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerPayReceiver in initView.
        unregisterReceiver(payReceiver);
    }

    void refreshUserView() {

        toolbarSearch.setVisibility(View.VISIBLE);
        toolbarSearch.setText("");

        // A logged-in flag with no stored user is treated as a broken state: the screen shows a
        // toast and closes, and the rest of the method is skipped.
        if (loggedIn) {

            if (user == null) {
                ToastUtils.showShort("");
                finish();
                return;
            } else {
                if (user.getAvater() != null && user.getAvater().length() > 0) {

                    // The stored update value is appended to the avatar URL, so the URL changes
                    // whenever that value changes.
                    String updateTime = ConfigManager.getInstance().getString("AVATER_UPDATE");

                    String headUrl = user.getAvater() + "" + updateTime;
                    ImageLoader.loadImage(context, headUrl, headerImg, R.drawable.icon_default_head);
                }
            }

            String babyName = "";
            if (user.getBaby_nikename() != null && user.getBaby_nikename().length() > 0) {
                babyName = user.getBaby_nikename();
            }

            userName.setText(babyName);
            //看看用户的VIP一些信息
            if (CodecUtils.parseIntSafe(user.getVip()) == 0) {
                //普通用户
                loginText.setClickable(false);
                // The VIP badge is not clickable in either case; only the not-logged-in branch
                // makes loginText clickable.
                loginText.setBackgroundResource(R.drawable.ic_vip_no);
                userCoreMsg.setText("你尚未开通星星童谣VIP");
            } else {
                //VIP 用户
                loginText.setClickable(false);
                loginText.setBackgroundResource(R.drawable.ic_vip);
                // VIP users see their expiry date from getVip_time2, formatted by DateUtils.
                userCoreMsg.setText("" + DateUtils.formatDate(user.getVip_time2()));
            }

        } else {
            //还没有登录
            loginText.setClickable(true);
            loginText.setBackgroundResource(R.drawable.bg_login_now);
            headerImg.setImageResource(R.drawable.ic_sign_in);

        }
    }

    void startPayment(int index) {
        //选择好了 VIP 类型，开始支付
        UserEntity user = SongDao.getUser();
        // Payment needs a logged-in user, because the order id is saved under the uid and the uid
        // and password are sent to the server. Without a user, the login screen opens instead.
        if (user != null) {
            packageIndex = index;
            beginPayment();

        } else {
            ToastUtils.showShort("");
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("loginType", 1);
            startActivity(intent);
        }

    }

    void beginPayment() {
        //开始支付流程

        startPayFlow();
    }


    private void startPayFlow() {
        //准备好了，开始支付
        showPayDialog();

    }

    PayDialogFragment payDialog;

    void showPayDialog() {
        payType = "";
        goodsId = 3;
        // Reads prices at click time, so server prices apply if onGoodsLoaded has already run.
        // Example: packageIndex 2 gives prices[1], which is 198 by default, and goods 5.
        price = prices[packageIndex - 1];

        if (packageIndex == 1) {
            payType = "";
            goodsId = 6;
        } else if (packageIndex == 2) {
            payType = "";
            goodsId = 5;
        } else if (packageIndex == 3) {
            payType = "";
            goodsId = 4;
        }

        //选择支付方式
        payDialog = PayDialogFragment.newInstance(price, payType);
        // The dialog reference is kept so that onUserLoaded and onPayResult can dismiss it once
        // the payment outcome is known.
        payDialog.show(getSupportFragmentManager(), "payFragment");

        // result selects the route: 100 creates the order and then asks the presenter for a pay
        // order; 200 creates the order and then calls PayHelper directly; any other value only
        // generates and saves an order id.
        payDialog.setOnPayListener(new PayDialogFragment.OnPayListener() {
            @Override
            public void onPay(View v, int result) {

                //用当前时间和随机数生成订单号
                Date date = new Date();
                // The order id is a time-based prefix plus five random decimal digits, each from
                // SecureRandom.nextInt(10). Ids can repeat only if two orders share the same
                // prefix and digits.
                SimpleDateFormat sdf = new SimpleDateFormat("");
                String dateStr = sdf.format(date);

                //获取 5 位随机数
                SecureRandom random = new SecureRandom();
                String result1 = "";
                for (int index = 0; index < 5; index++) {
                    result1 += random.nextInt(10);
                }
                dateStr += result1;

                // The id is stored in the field and, in the following lines, saved under the
                // user's uid before any network call. A pending purchase therefore survives a
                // crash or restart and is restored in initData.
                orderId = dateStr;

                // The order's payment note is built from app version, channel and price.
                String info = "" + AppVersionUtil.getVersionName(VipCenterActivity.this) + "-" +
                        ChannelUtils2.getChannel(VipCenterActivity.this) +
                        "-" + price;

                //保存生成订单 id
                CommonUtils.saveOrderId(user.getUid(), orderId);


                // Both branches send the same note: payment is built exactly like info.
                if (result == 100) {
                    String payment = "" + AppVersionUtil.getVersionName(VipCenterActivity.this) + "-" +
                            ChannelUtils2.getChannel(VipCenterActivity.this) +
                            "-" + price;

                    createOrder(user, goodsId, orderId, payment, new HttpCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // createOrder calls onSuccess only with non-null data, so this check
                            // is a second guard before the server pay-order request.
                            if (o != null) {
                                presenter.createPayOrder(user.getUid(), user.getPassword(), payType, price, goodsId, orderId);
                            }
                        }

                        @Override
                        public void onFailure(int code, String error) {
                            Toast.makeText(VipCenterActivity.this, "", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(VipCenterActivity.this, "", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (result == 200) {
                    createOrder(user, goodsId, orderId, info, new HttpCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            if (o != null) {
                                // Hands price, payType and the saved orderId to the payment SDK.
                                // The result returns through the broadcast receiver or onResume
                                // polling.
                                PayHelper.pay(VipCenterActivity.this, price, payType, orderId);
                            }
                        }

                        @Override
                        public void onFailure(int code, String error) {
                            Toast.makeText(VipCenterActivity.this, "", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(VipCenterActivity.this, "", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });

    }

    @Override
    public void setPresenter(VipCenterContract.Presenter presenter) {
        // Only assignment of the presenter field.
        this.presenter = presenter;
    }

    @Override
    public void onUserLoaded(UserEntity user) {

        Log.e("======", "=====user==");

        // Any open pay dialog is closed first, whether or not a user came back.
        if (payDialog != null) {
            Log.e("======", "=====user1111==");
            payDialog.dismiss();
            payDialog = null;
        }

        if (user != null) {

            // updateAll is called on the returned user before it becomes the screen's user, ahead
            // of the view refresh.
            user.updateAll();
            this.user = user;

            //检测用户是否有购买成功，如果有的话，清除掉订单
            if (!CodecUtils.isEmpty(orderId)) {
                //购买物品成功
                ToastUtils.showShort("");

                Log.e("======", "=====user0000==");

                // Clearing both the field and the saved copy stops onResume and initData from
                // polling for this order again.
                orderId = "";

                CommonUtils.saveOrderId(this.user.getUid(), "");
            }
            Log.e("======", "=====user3333==");
            refreshUserView();
        }

    }

    @Override
    public void onPayResult(UserEntity user) {
        Log.e("======", "=====user==");

        // Payment results are not trusted directly; the order list is reloaded and confirmed in
        // onOrdersLoaded.
        reloadUser();

        if (payDialog != null) {
            Log.e("======", "=====user2222==");
            payDialog.dismiss();
            payDialog = null;
        }
    }

    @Override
    public void onOrdersLoaded(List<OrderRecord> orderList, String error) {

        if (orderList != null && orderList.size() > 0) {
            Log.e("====size==", "======size==" + orderList.size());

            for (OrderRecord order : orderList) {
                String status = order.getGoodsId();
                // Only VIP goods ids 3 to 6 count, and only an order whose id equals the pending
                // orderId triggers a refresh. When orderId is empty, an order with an empty id
                // would also match.
                if (status.equals("3") ||
                        status.equals("4") ||
                        status.equals("5") ||
                        status.equals("6")) {

                    //如果订单号是一样的，说明是同一笔交易
                    if (orderId.equals(order.getOrderId())) {
                        Log.e("====size==", "======buy==success==");
                        UserEntity user = SongDao.getUser();
                        if (user != null) {
                            presenter.refreshUser(user);

                        }
                    }
                }
            }
        }

    }

    @Override
    public void onGoodsLoaded(List<GoodsPrice> list) {
        if (list != null && list.size() > 0) {
            for (GoodsPrice price : list) {
                // Each item sets one slot to the lower of its market and sale price, and only when
                // both are above zero. Example: goods 4 with market 128 and sale 118 sets
                // prices[2] to 118.
                int type = CodecUtils.parseIntSafe(price.getGoodsId());
                double market_price = CommonUtils.toDouble(price.getMarketPrice());
                double sale_price = CommonUtils.toDouble(price.getSalePrice());
                if (market_price > 0 && sale_price > 0) {
                    if (type == 3) {
                        if (market_price > sale_price) {
                            prices[3] = sale_price;
                        } else {
                            prices[3] = market_price;
                        }
                    }
                    if (type == 4) {
                        if (market_price > sale_price) {
                            prices[2] = sale_price;
                        } else {
                            prices[2] = market_price;
                        }
                    }

                    if (type == 5) {
                        if (market_price > sale_price) {
                            prices[1] = sale_price;
                        } else {
                            prices[1] = market_price;
                        }
                    }
                    if (type == 6) {
                        if (market_price > sale_price) {
                            prices[0] = sale_price;
                        } else {
                            prices[0] = market_price;
                        }
                    }
                }

            }

        }
    }

    /**
     * Starts the confirmation chain: loadOrders leads to onOrdersLoaded, which calls refreshUser
     * when a matching order is found. Nothing happens if no user is stored.
     */
    private void reloadUser() {

        UserEntity user = SongDao.getUser();
        if (user != null) {
            presenter.loadOrders(user.getUid(), user.getPassword());
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }



    /**
     * Sends the order as one encrypted JSON field named data. The callback gets onSuccess only
     * when the decrypted reply has retcode 0 and non-null data; any other reply produces no
     * callback at all.
     */
    public void createOrder(UserEntity user, int goods_id, String order_id, String payment, final HttpCallback callback) {
        try {

            String goodsId = String.valueOf(goods_id);

            String uid = user.getUid();
            String password = user.getPassword();

            Map map = new HashMap();
            map.put("uid", uid);
            map.put("password", password);
            map.put("goods_id", goodsId);
            map.put("order_id", order_id);
            map.put("payment", payment);
            map.put("source", "android");
            // Every order is sent with the fixed values android and 3.
            map.put("status", "3");

            String json = new GsonBuilder().create().toJson(map);

            // The whole parameter map is encrypted before sending, and the reply is decrypted in
            // handleResult.
            json = CodecUtils.encryptParam(json);

            new RequestBuilder()
                    .url("")
                    .path("app/shop/create_goods")
                    .addParam("data", json)
                    .build().enqueue(new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleResult((String) result);
                }

                public void handleResult(String json) {
                    // The raw reply is decrypted before Gson parsing. A null parse result or a
                    // non-zero retcode falls through silently.
                    json = CodecUtils.decryptString(json);
                    Log.e("=====json===", "=====" + json);
                    final GsonResult result = GsonUtils.fromJson(json, GsonResult.class);
                    if (result != null && "0".equals(result.getRetcode())) {
                        final DataResult data = result.getData();
                        if (data != null) {
                            callback.onSuccess(data);
                        }
                    }
                }

                @Override
                public void onFailure(int retcode, String retdesc) {
                    callback.onFailure(retcode, retdesc);
                }

                @Override
                public void onError(String errStr) {
                    callback.onError(errStr);
                }
            });

        } catch (Exception e) {
            // Exceptions thrown while building or queuing the request, including a null user, are
            // reported through the same error path as network errors.
            callback.onError(e.getMessage());
        }
    }

}
