/*
 * Shows one points-shop coupon good from the OrderDetail passed in the intent. The user can
 * exchange points for it or, once it is owned, copy its code and open the shop page. When no
 * purchase record came with the intent, the activity builds the presenter and asks for the user's
 * purchase list, marking the good as owned if a record with the same goods id is found. The status
 * button's text, background and enabled state are derived in refreshStatusButton from the stored
 * user's points, the good's status and selectedCoupon, and it is re-run after each result.
 * Exchange goes through a confirm dialog to the presenter, whose result becomes the new
 * selectedCoupon.
 */
package com.drabedex.module.me.coreShop.couponBuy;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;
import com.drabedex.module.me.model.GoodsItem;
import com.drabedex.module.me.model.OrderDetail;
import com.drabedex.module.me.model.PurchaseRecord;
import com.drabedex.module.me.qbShop.QbShopActivity;

import java.util.List;

/**
 * Display and handle point goods
 */
public class CouponGoodBuyActivity extends BaseBackActivity implements CouponGoodBuyContract.CouponGoodBuyView {
    ImageView headImage;
    TextView nameText;
    TextView coreText;
    TextView timeText;
    TextView couponCoreText;
    Button statusButton;
    LinearLayout coreLayout;

    GoodsItem good = null;
    /**
     * Purchase record for this good; null means not owned, and that decides every branch of the
     * status button.
     */
    PurchaseRecord selectedCoupon = null;
    OrderDetail goodBundle;
    /**
     * Assigned only by the presenter's constructor in loadCouponList, which runs only when no
     * record came with the intent.
     */
    CouponGoodBuyContract.CouponGoodBuyPresenter presenter;
    UserEntity user;

    /**
     * Set to true by refreshStatusButton and never reset to false here.
     */
    boolean canExchange = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon_good_buy;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_core_shop_coupon_buy_title;
    }

    @Override
    public void initView() {
        // The extra must hold an OrderDetail; its goods and code become good and selectedCoupon.
        goodBundle = (OrderDetail) getIntent().getSerializableExtra("song");
        good = goodBundle.getGoods();
        selectedCoupon = goodBundle.getCode();

        setToolbarTitle("优惠券详情");
        headImage = (ImageView) findViewById(R.id.head_iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        coreText = (TextView) findViewById(R.id.core_tv);
        timeText = (TextView) findViewById(R.id.time_tv);
        couponCoreText = (TextView) findViewById(R.id.coupon_core_tv);
        coreLayout = (LinearLayout) findViewById(R.id.core_lin);
        statusButton = (Button) findViewById(R.id.status_btn);

        nameText.setText(good.getName());
        coreText.setText(good.getPoint());
        // Status 1 marks the good as ended and appends a label to the end date.
        String ended = good.getStatus() == 1 ? "(已结束)" : "";
        String endTime = DateUtils.formatDate(good.getEndTime());
        timeText.setText(endTime + ended);

        this.refreshStatusButton();

        // Height keeps a 375:140 ratio to screen width: a 1080-pixel-wide screen gives
        // 1080*140/375 = 403 after integer division, plus 1 = 404.
        int ph = context.getResources().getDisplayMetrics().widthPixels * 140 / 375 + 1;
        ViewGroup.LayoutParams params = headImage.getLayoutParams();
        params.height = ph;
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the image spans its parent's width.
        params.width = -1;
        headImage.setLayoutParams(params);
        headImage.setBackgroundResource(R.drawable.red_background_image_no_round);
        String url = goodBundle.getGoods().getImg();
        ImageLoader.load(context, url, headImage);

        // Load coupon list to decide whether bought
        if (selectedCoupon == null) this.loadCouponList();
    }

    @Override
    public void initData() {
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status button click
                if (selectedCoupon == null) {
                    // Not bought
                    coreLayout.setVisibility(View.GONE);
                    if (good.getStatus() == 1) {
                        statusButton.setEnabled(false);
                        statusButton.setText("活动已结束");
                        statusButton.setBackgroundResource(R.drawable.border_gray);
                        return;
                    }
                    // Exchange action
                    String goodId = good.getId();
                    showExchangeDialog(goodId);
                } else {
                    // Already bought: copy code to clipboard
                    copyToClipboard(selectedCoupon.getCode(), context);
                    ToastUtils.showShort("复制成功");

                    Intent intent = new Intent(context, QbShopActivity.class);
                    // The shop page URL comes from the good, and the coupon code is already on the
                    // clipboard when that page opens.
                    intent.putExtra("url", good.getShopGoodUrl());
                    startActivity(intent);
                }
            }
        });
    }

    public void copyToClipboard(String msg, Context mContext) {
        // Trimmed so that whitespace around the code is not copied.
        String copyInfo = msg.trim();
        ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(copyInfo);
    }

    void showExchangeDialog(final String goodId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("兑换提示");
        builder.setMessage("是否兑换该商品");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton("兑换", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Exchange process
                exchangeGood(goodId);
            }
        });
        builder.create();
        builder.show();
    }

    void loadCouponList() {
        CouponGoodBuyPresenterImpl presenter = new CouponGoodBuyPresenterImpl(context, this);
        presenter.setShowLoading(true);

        user = SongDao.getUser();
        if (user == null) { ToastUtils.showShort("重新登录..."); finish(); return;}
        // The stored uid and password are the two credentials the presenter passes to the
        // purchase-list request.
        this.presenter.loadCoupons(user.getUid(), user.getPassword());
    }

    void exchangeGood(String goodId) {
        user = SongDao.getUser();
        // user is refreshed here because onCouponUsed later writes the returned point value into
        // this object.
        if (user == null) { ToastUtils.showShort("重新登录..."); finish(); return;}
        // Relies on presenter having been set by loadCouponList. The button reaches this path only
        // while selectedCoupon is null, which is also the case in which initView called
        // loadCouponList.
        this.presenter.useCoupon(user.getUid(), user.getPassword(), goodId);
    }

    void refreshStatusButton() {
        UserEntity userEntity = SongDao.getUser();
        if (userEntity != null) {
            int myPoint = CodecUtils.parseIntSafe(userEntity.getPoint());
            int needPoint = CodecUtils.parseIntSafe(good.getPoint());
            // Both counts go through CodecUtils.parseIntSafe. A needed price of 0 never enables
            // exchange, while 500 points against a price of 300 does.
            if (myPoint >= needPoint && needPoint > 0) canExchange = true;
        }
        if (selectedCoupon == null) {
            // Not bought
            coreLayout.setVisibility(View.GONE);
            if (good.getStatus() == 1) {
                statusButton.setEnabled(false);
                statusButton.setText("活动已结束");
                statusButton.setBackgroundResource(R.drawable.border_gray);
            } else if (canExchange) {
                statusButton.setText("立即兑换");
            } else {
                statusButton.setEnabled(false);
                statusButton.setText("积分不足");
                statusButton.setBackgroundResource(R.drawable.border_gray);
            }
        } else {
            // Already bought
            statusButton.setEnabled(true);
            statusButton.setText("立即使用");
            statusButton.setBackgroundResource(R.drawable.border_tuoyuan);
            coreLayout.setVisibility(View.VISIBLE);
            couponCoreText.setText(selectedCoupon.getCode());
        }
    }

    @Override
    public void setPresenter(CouponGoodBuyContract.CouponGoodBuyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCouponsLoaded(List<PurchaseRecord> coupons, String msg) {
        // A null or empty list leaves the status button as it was.
        if (coupons != null && coupons.size() > 0) {
            for (PurchaseRecord coupon : coupons) {
                String goodsId = coupon.getGoodsId();
                if (goodsId == null) continue;
                // The first record whose goods id equals this good's id is taken as its purchase.
                if (good != null && goodsId.equals(good.getId())) {
                    selectedCoupon = coupon;
                    break;
                }
            }
            this.refreshStatusButton();
        }
    }

    @Override
    public void onCouponUsed(PurchaseRecord coupon, String token, String msg) {
        if (coupon != null) {
            // The token from the result is stored as the user's point balance and saved with
            // updateAll before the button is redrawn.
            user.setPoint(token);
            user.updateAll();
            selectedCoupon = coupon;
            this.refreshStatusButton();
        }
    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void hideLoading() {

    }
}
