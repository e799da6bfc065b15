/*
 * Runs the membership page. It shows the signed-in user, lets them buy the membership product
 * through one of four payment types or redeem an exchange code, and works out when their
 * membership ends. The product id, name and price come from an entry read through SongDao when the
 * view is created. Each finished payment, login or redemption ends in loadOrders, which asks the
 * order presenter for orders. showOrders then requests exchange codes, and showExchangeCodes
 * merges both into createTimes to compute the expiry, store it in ConfigManager and show it.
 */
package com.drabedex.module.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.android.pay.PayDialogFragment;
import com.drabedex.android.songsspeak.WxPayHelper;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.GoodsEntity;
import com.drabedex.module.common.bean.GsonPayResult;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.AppVersionUtil;
import com.drabedex.module.common.util.ChannelUtils2;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.main.OrderContract;
import com.drabedex.module.main.OrderPresenterImpl;
import com.drabedex.module.main.PayCodeActivity;
import com.drabedex.module.main.R;
import com.drabedex.module.main.dialog.ExchangeCodeDialog;
import com.drabedex.module.main.dialog.LoginDialog;
import com.drabedex.module.main.d.GoodsPurchase;
import com.drabedex.module.main.d.UserPayState;
import com.drabedex.pay.zhifubao.AlipayHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Vip1Fragment extends BaseFragment implements OrderContract.OrderView {

    private OrderContract.OrderPresenter presenter;
    private ImageView avatarView;
    private ImageView loginButton;
    private TextView userNameView;
    private TextView vipTimeView;
    private TextView buyButton;
    private TextView exchangeButton;

    /**
     * Price text from the catalog entry. It is shown on the buttons, passed to the pay dialog and
     * parsed with Double.valueOf when a payment starts, so it must hold a decimal number by then.
     */
    private String price = "";
    /**
     * Default goods id, kept when no catalog entry overrides it; showOrders counts only orders for
     * whatever id this holds.
     */
    private int goodsId = 56;
    private String goodsName = "";
    /**
     * Kept so the order and exchange-code results can dismiss an open pay dialog; set back to null
     * after each dismissal.
     */
    private PayDialogFragment payDialog;
    private TextView priceView;
    /**
     * Creation times, as numeric strings, of qualifying orders and exchange codes. showOrders
     * clears and refills it, and showExchangeCodes appends to it, sorts it and reads it, so the
     * two must run in that order.
     */
    private List<String> createTimes = new ArrayList<>();
    /**
     * Registered in onActivityCreated and unregistered in onDestroy.
     */
    private Receiver receiver;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip1_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        avatarView = view.findViewById(R.id.iv_head);
        loginButton = view.findViewById(R.id.iv_btn_login);
        userNameView = view.findViewById(R.id.tv_user_name);
        vipTimeView = view.findViewById(R.id.tv_vip_time);

        buyButton = view.findViewById(R.id.tv_btn_ljkt);
        exchangeButton = view.findViewById(R.id.tv_btn_jhmjh);
        priceView = view.findViewById(R.id.tv_price_mark);

        // Signed-out users get the login dialog; signed-in users go to the user info route.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserEntity userEntity = SongDao.getUser();
                if (userEntity == null) {
                    showLoginDialog();
                } else {
                    ARouter.getInstance().build("/userCenter/userinfo").navigation();
                }
            }
        });
        // Acts only when nobody is signed in; onResume hides this button once a user exists.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserEntity userEntity = SongDao.getUser();
                if (userEntity == null) {
                    showLoginDialog();
                }
            }
        });
        userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/userCenter/userinfo").navigation();
            }
        });

        // Redeeming and buying both require a signed-in user, because the later queries and the
        // order request use the user's uid and password.
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserEntity userEntity = SongDao.getUser();
                if (userEntity == null) {
                    showLoginDialog();
                } else {
                    showExchangeDialog();
                }
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserEntity userEntity = SongDao.getUser();
                if (userEntity == null) {
                    showLoginDialog();
                } else if (userEntity != null) {
                    showPayDialog();
                }
            }
        });

        // Reads the entry describing the membership product: the entry with conid 117776 in
        // category 3739 supplies the goods id from pic_s, the name from title and the price from
        // pic_b. If several entries match, the last one wins. If none matches, the fields keep
        // their initial values.
        List<SongEntity> songEntities = SongDao.getSongsByCatId(3739);
        if (songEntities != null && songEntities.size() > 0) {

            for (SongEntity songEntity : songEntities) {
                if (songEntity.getConid() == 117776) {
                    goodsId = CodecUtils.parseIntSafe(songEntity.getPic_s());
                    goodsName = songEntity.getTitle();
                    price = songEntity.getPic_b();
                }
            }
            priceView.setText("" + price + "");
            buyButton.setText( price + "");
        }

        // The presenter must be set before loadOrders calls it; loadOrders does nothing while no
        // user is signed in.
        new OrderPresenterImpl(this).execute();
        loadOrders();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration needs the activity, so it is done here rather than while the view is built.
        registerReceiver3();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the header on every resume so a login made elsewhere shows up; showLoginDialog
        // also calls this method directly after a successful login.
        UserEntity userEntity = SongDao.getUser();
        if (userEntity != null) {
            loginButton.setVisibility(View.GONE);
            userNameView.setVisibility(View.VISIBLE);
            vipTimeView.setVisibility(View.VISIBLE);

            String avatar = userEntity.getAvater();
            // The avatar and nickname are only replaced when non-empty; otherwise the views keep
            // their previous content.
            if (avatar != null && avatar.length() > 0) {
                ImageLoader.loadImage(getActivity(), userEntity.getAvater(), avatarView, R.drawable.icon_head_no);
            }
            String nickname = userEntity.getBaby_nikename();
            if (nickname != null && nickname.length() > 0) {
                userNameView.setText(userEntity.getBaby_nikename());
            }
        } else {
            // Signed out: restores the default head image and the login button, and hides the name
            // and membership lines.
            avatarView.setImageResource(R.drawable.icon_head_no);
            loginButton.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.GONE);
            vipTimeView.setVisibility(View.GONE);
            buyButton.setText( price + "");

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver3, which must already have run in onActivityCreated.
        getActivity().unregisterReceiver(receiver);
    }

    private void showPayDialog() {
        // The listener is attached after show(), and the chosen payment type arrives as 100, 200,
        // 300 or 400.
        payDialog = PayDialogFragment.newInstance(true, price, goodsName);
        payDialog.show(getChildFragmentManager(), "payFragment");
        payDialog.setListener(new PayDialogFragment.PayClickListener() {
            @Override
            public void onPayClick(View view, int type) {
                UserEntity userEntity = SongDao.getUser();
                if (userEntity != null) {
                    // The order number is the date-format result followed by a nine-digit number.
                    // Math.random() lies in [0,1), so (random + 1) * 100000000 lies in [100000000,
                    // 200000000); for example, 0.25 gives 125000000.
                    String outTradeNo = new SimpleDateFormat("").format(new Date());
                    outTradeNo += (int) ((Math.random() + 1) * 100000000);

                    // Type 100 is later paid through AlipayHelper in pay(). The extra attributes
                    // join app version, channel and price with hyphens.
                    if (type == 100) {
                        String attrs = AppVersionUtil.getVersionName(getContext()) + "-" + ChannelUtils2.getChannel(getContext()) + "-" + price;
                        pay(type, userEntity.getUid(), userEntity.getPassword(), goodsId, outTradeNo, attrs);
                    } else if (type == 200) {
                        // Type 200 goes through WxPayHelper. When the WeChat app is not installed,
                        // this stops with a toast and no order is created.
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), "");
                        boolean isPaySupported = msgApi.isWXAppInstalled();
                        if (!isPaySupported) {
                            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String attrs = AppVersionUtil.getVersionName(getContext()) + "-" + ChannelUtils2.getChannel(getContext()) + "-" + price;
                        pay(type, userEntity.getUid(), userEntity.getPassword(), goodsId, outTradeNo, attrs);
                    } else if (type == 300) {
                        // Types 300 and 400 create no order here. They close the dialog and hand
                        // the goods id, price and name to PayCodeActivity, together with the type.
                        payDialog.dismiss();
                        Intent intent = new Intent(getContext(), PayCodeActivity.class);
                        intent.putExtra("type", 300);
                        intent.putExtra("good_id", goodsId);
                        intent.putExtra("productPrice", price);
                        intent.putExtra("productName", goodsName);
                        startActivity(intent);
                    } else if (type == 400) {
                        payDialog.dismiss();
                        Intent intent = new Intent(getContext(), PayCodeActivity.class);
                        intent.putExtra("type", 400);
                        intent.putExtra("good_id", goodsId);
                        intent.putExtra("productPrice", price);
                        intent.putExtra("productName", goodsName);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Creates the order on the server and, once it is accepted, starts the payment for payType 200
     * through WxPayHelper or 100 through AlipayHelper; any other type does nothing more.
     */
    public void pay(int payType, String uid, String password, int goodsId, String orderNo, String attrs) {
        GoodsPurchase.buyGoods(3, "" + uid, password, goodsId, orderNo, attrs, new GoodsPurchase.PurchaseCallback() {
            @Override
            public void onSuccess(String data) {
                // The response is gzip data that is decompressed before JSON parsing. The order
                // counts as accepted only with code 0 and a non-null data part; otherwise nothing
                // further happens and no message is shown.
                String json = CodecUtils.decompressGzip(data);
                Log.e("====tag==", "====json==" + json);
                GsonPayResult gsonPayResult = JsonParser.fromJson(json, GsonPayResult.class);
                if (gsonPayResult != null && gsonPayResult.getCode() == 0) {
                    if (gsonPayResult.getData() != null) {

                        if (payType == 200) {
                            // No result callback is passed here; the Receiver's WeChat action
                            // branch handles a PAYCODE result.
                            WxPayHelper.startPay(getContext(), Double.valueOf(price), goodsName, orderNo);
                        } else if (payType == 100) {
                            new AlipayHelper().pay(getActivity(), Double.valueOf(price), goodsName, orderNo, new AlipayHelper.AlipayCallback() {
                                @Override
                                public void onResult(int code, String memo) {
                                    // Code 100 is the success path: the user is marked paid,
                                    // orders are reloaded, and a PAYCODE "0" broadcast is sent,
                                    // which the Receiver also handles by marking and reloading
                                    // again.
                                    if (code == 100) {
                                        ToastUtils.showText("");
                                        UserEntity userEntity = SongDao.getUser();
                                        if (userEntity != null) {
                                            UserPayState.markPaid(userEntity.getUid());
                                        }
                                        loadOrders();
                                        Intent intent = new Intent();
                                        intent.setAction("zfb_vip_guli_action");
                                        intent.putExtra("PAYCODE", "0");
                                        getContext().sendBroadcast(intent);
                                    } else {
                                        // Any other code is shown and broadcast as the PAYCODE;
                                        // the Receiver ignores codes other than "0".
                                        ToastUtils.showText("" + code);
                                        Intent intent = new Intent();
                                        intent.setAction("zfb_vip_guli_action");
                                        intent.putExtra("PAYCODE", code + "");
                                        getContext().sendBroadcast(intent);

                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed order request only shows a toast, and the pay dialog stays open.
                ToastUtils.showText("");
            }
        });
    }

    private void loadOrders() {
        // 查询支付状态
        UserEntity user = SongDao.getUser();
        // While signed out nothing is queried, so the membership line keeps its last text.
        if (user != null) {
            presenter.queryOrders(user.getUid(), user.getPassword());
        }
    }

    /**
     * Called at the end of showOrders, so exchange codes are fetched only after the order times
     * have been collected.
     */
    private void loadExchangeCodes() {
        UserEntity user = SongDao.getUser();
        if (user != null) {
            presenter.queryExchangeCodes(user.getUid(), user.getPassword());
        }
    }

    private void showLoginDialog() {
        LoginDialog loginDialog = LoginDialog.newInstance();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        loginDialog.show(ft, "df_login");
        // After login the fragment broadcasts the login action, calls onResume to redraw the
        // header for the new user, and reloads that user's orders.
        loginDialog.setListener(new LoginDialog.LoginSuccessListener() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent();
                intent.setAction("user_login_exit_action");
                getActivity().sendBroadcast(intent);
                onResume();
                loadOrders();
            }
        });
    }

    private void showExchangeDialog() {
        ExchangeCodeDialog exchangeCodeDialog = ExchangeCodeDialog.newInstance();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        exchangeCodeDialog.show(ft, "df_exchange_code");
        // A redeemed code is picked up by reloading orders, which goes on to reload exchange
        // codes.
        exchangeCodeDialog.setListener(new ExchangeCodeDialog.ExchangeSuccessListener() {
            @Override
            public void onSuccess() {
                loadOrders();
            }
        });
    }

    private void registerReceiver3() {
        // 动态注册
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.drabedex.android.songsspeak.action.wx");
        filter.addAction("zfb_vip_guli_action");
        filter.addAction("pay_code_aciton");
        receiver = new Receiver();
        // Only senders holding the custom permission can deliver these actions. The three actions
        // are the WeChat result, the action pay() broadcasts after the AlipayHelper callback, and
        // pay_code_aciton.
        getActivity().registerReceiver(receiver, filter, "com.drabedex.android.songsspeak.custom.permission", null);
    }

    @Override
    public void setPresenter(OrderContract.OrderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showOrders(List<OrderEntity> list) {
        Log.e("====tag==", "====data=00=" + list.size());
        // Clearing first means each reload rebuilds the membership from scratch instead of piling
        // up duplicate times.
        createTimes.clear();
        if (list != null && list.size() > 0) {
            for (OrderEntity orderEntity : list) {
                // Only orders with status "0" for the current goodsId count, and that id may have
                // been replaced by the catalog entry.
                if ("0".equals(orderEntity.getStatus()) && orderEntity.getGoods_id() == goodsId) {
                    createTimes.add(orderEntity.getCreate_at());
                }
            }
        }

        // Any pay dialog still open is closed once order data arrives.
        if (payDialog != null) {
            payDialog.dismiss();
            payDialog = null;
        }
        // Continues the chain; showExchangeCodes finishes the expiry calculation.
        loadExchangeCodes();
    }

    @Override
    public void showExchangeCodes(List<ExchangeCodeEntity> list) {
        Log.e("====tag==", "====data=11=" + list.size());
        if (list != null && list.size() > 0) {
            for (ExchangeCodeEntity orderEntity : list) {
                GoodsEntity goodsEntity = orderEntity.getGoods();
                // Exchange codes count only for goods id 56, compared as a parsed integer and
                // independent of the goodsId field.
                if (goodsEntity != null && CodecUtils.parseIntSafe(goodsEntity.getId()) == 56) {
                    createTimes.add(orderEntity.getCreate_at());
                }
            }
        }
        try {
            // Compares the times as numbers, so "99" sorts before "100" where a string sort would
            // not. A non-numeric time makes Long.valueOf throw; that is caught below, and the list
            // keeps whatever order the sort had reached.
            Comparator<String> comparator = new Comparator<String>() {
                public int compare(final String arg0, final String arg1) {
                    return compareTimes(arg0, arg1);
                }

                public int compareTimes(String time1, String time2) {
                    long ltime1 = Long.valueOf(time1);
                    long ltime2 = Long.valueOf(time2);
                    if (ltime1 < ltime2) {
                        return -1;
                    } else if (ltime1 == ltime2) {
                        return 0;
                    } else if (ltime1 > ltime2) {
                        return 1;
                    }
                    return 0;
                }
            };
            // Ascending order puts the earliest time at index 0, which the expiry calculation
            // reads.
            Collections.sort(createTimes, comparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String time : createTimes) {
            Log.e("====tag==", "====data=22=" + time);
        }
        if (createTimes.size() > 0) {
            // 从最早的记录算起，每条记录计一年会员期
            long time = Long.valueOf(createTimes.get(0));
            // Times are in seconds, and each record adds 31536000 seconds. For example, with
            // records 1500000000 and 1600000000 the result is 1500000000 + 2 × 31536000 =
            // 1563072000.
            long payTime = time + createTimes.size() * 365 * 24 * 60 * 60;
            long currentTime = DateUtils.currentTimeMillis();
            // A 13-digit value is taken as milliseconds and divided by 1000, so both sides of the
            // comparison are in seconds.
            if (String.valueOf(currentTime).length() == 13) {
                currentTime = currentTime / 1000;
            }
            Log.e("====tag==", payTime + "====data=33=" + currentTime);

            // Still a member: saves the expiry and the flag 100 under keys that include the uid,
            // and shows the formatted expiry date.
            if (payTime > currentTime) {
                UserEntity userEntity = SongDao.getUser();
                if (userEntity != null) {
                    ConfigManager.getInstance().putString("game_user_pay_time_" + userEntity.getUid(), "" + payTime);
                    ConfigManager.getInstance().putInt("game_user_pay_" + userEntity.getUid(), 100);
                    vipTimeView.setText("" + DateUtils.formatDate(String.valueOf(payTime)));
                }
            } else {
                // Expired: the flag becomes 0 and the line shows the prompt to join; the text is
                // set even when no user is signed in.
                UserEntity userEntity = SongDao.getUser();
                if (userEntity != null) {
                    ConfigManager.getInstance().putInt("game_user_pay_" + userEntity.getUid(), 0);
                }
                vipTimeView.setText("开通VIP会员，学习更多知识");
            }
        } else {
            // Having no qualifying records is handled the same way as an expired membership.
            UserEntity userEntity = SongDao.getUser();
            if (userEntity != null) {
                ConfigManager.getInstance().putInt("game_user_pay_" + userEntity.getUid(), 0);
            }
            vipTimeView.setText("开通VIP会员，学习更多知识");
        }
        // The pay dialog is closed again at the end of the chain.
        if (payDialog != null) {
            payDialog.dismiss();
            payDialog = null;
        }
    }

    @Override
    public void showError() {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * Handles payment results that arrive by broadcast. Each success path marks the user paid and
     * reloads orders, which also refreshes the expiry shown.
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.drabedex.android.songsspeak.action.wx".equals(intent.getAction())) {
                String errCode = intent.getStringExtra("PAYCODE");
                if (errCode != null && errCode.length() > 0) {
                    // 错误码0表示支付成功
                    Log.e("====Receiver====", "========Receiver, errCode = " + errCode);
                    // "-2", and any code other than "0", leave the state unchanged.
                    if ("-2".equals(errCode)) {
                    } else if ("0".equals(errCode)) {
                        UserEntity userEntity = SongDao.getUser();
                        if (userEntity != null) {
                            UserPayState.markPaid(userEntity.getUid());
                        }
                        loadOrders();
                    }
                }
            } else if ("zfb_vip_guli_action".equals(intent.getAction())) {
                // Same handling as the WeChat branch, for the action pay() broadcasts after the
                // AlipayHelper callback.
                Log.e("====Receiver====", "========Receiver, zfb_action = ");
                String errCode = intent.getStringExtra("PAYCODE");
                if (errCode != null && errCode.length() > 0) {
                    Log.e("====Receiver====", "========Receiver, errCode = " + errCode);
                    if ("-2".equals(errCode)) {
                    } else if ("0".equals(errCode)) {
                        UserEntity userEntity = SongDao.getUser();
                        if (userEntity != null) {
                            UserPayState.markPaid(userEntity.getUid());
                        }
                        loadOrders();
                    }
                }
            } else if ("pay_code_aciton".equals(intent.getAction())) {
                // This action carries no code and is always treated as a completed payment.
                UserEntity userEntity = SongDao.getUser();
                if (userEntity != null) {
                    UserPayState.markPaid(userEntity.getUid());
                }
                loadOrders();
            }
        }
    }

}
