/*
 * Points-shop home screen: it shows the user's points and loads the goods catalogue through
 * CoreShopPresenter. At most five goods appear in fixed slots, with buttons for buying, the full
 * grid, purchase records and points info. onCreate runs initView, which creates the presenter and
 * starts loading, then initData, which creates the goods list, then initListener. showGoods keeps
 * only goods whose id is listed in the song entity's play URLs and marks expired items. The buy
 * buttons and both launched screens receive that filtered list.
 */
package com.drabedex.module.me.coreShop.couponShop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;
import com.drabedex.module.me.coreShop.couponBuy.CouponGoodBuyActivity;
import com.drabedex.module.me.coreShop.couponRecord.CouponRecordActivity;
import com.drabedex.module.me.model.GoodsItem;
import com.drabedex.module.me.model.GoodsListData;
import com.drabedex.module.me.model.OrderDetail;
import com.drabedex.module.me.income.incomenew.IncomeInfoActivity;
import com.drabedex.module.me.userCenter.login.LoginActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoreShopActivity extends BaseActivity implements CoreShopContract.View2 {

    TextView pointsView;
    Button coreInfoButton;
    Button recordButton;
    LinearLayout goodLayout1;
    LinearLayout goodLayout2;
    LinearLayout goodLayout3;
    LinearLayout goodLayout4;
    LinearLayout goodLayout5;
    LinearLayout contentLayout;
    TextView messageView;
    /**
     * Set by showError. While true, tapping the message view reloads.
     */
    boolean loadFailed;
    Context context;
    /**
     * Filtered catalogue shared by the five slots, buyGood and the two screens launched from here.
     * Each showGoods clears and refills it.
     */
    List<GoodsItem> goods;
    /**
     * Ids split from the song entity's comma-separated play URL field. isPlayable keeps only goods
     * whose id appears here.
     */
    String[] playUrls;
    Button goodsButton;
    /**
     * Refreshed in onResume. Null means not logged in, and every action that needs an account
     * checks it.
     */
    UserEntity user = null;
    ImageView goodImage1;
    ImageView goodImage2;
    ImageView goodImage3;
    ImageView goodImage4;
    ImageView goodImage5;
    TextView goodPoint1;
    TextView goodPoint2;
    TextView goodPoint3;
    TextView goodPoint4;
    TextView goodPoint5;
    TextView goodName1;
    TextView goodName2;
    TextView goodName3;
    TextView goodName4;
    TextView goodName5;
    ImageButton goodBuy1;
    ImageButton goodBuy2;
    ImageButton goodBuy3;
    ImageButton goodBuy4;
    ImageButton goodBuy5;
    CoreShopContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_core_shop);
        // Stores the activity as the context used by the listeners and the presenter.
        context = this;
        // initView starts the load before initData creates goods, so the goods list must exist by
        // the time showGoods is called back.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        pointsView = (TextView) findViewById(R.id.tv_user_points);
        coreInfoButton = (Button) findViewById(R.id.btn_core_info);
        recordButton = (Button) findViewById(R.id.btn_core_record);
        contentLayout = (LinearLayout) findViewById(R.id.lin_content);
        messageView = (TextView) findViewById(R.id.tv_message);
        goodsButton = (Button) findViewById(R.id.btn_core_goods);
        goodLayout1 = (LinearLayout) findViewById(R.id.lin_good1);
        goodLayout2 = (LinearLayout) findViewById(R.id.lin_good2);
        goodLayout3 = (LinearLayout) findViewById(R.id.lin_good3);
        goodLayout4 = (LinearLayout) findViewById(R.id.lin_good4);
        goodLayout5 = (LinearLayout) findViewById(R.id.lin_good5);
        goodImage1 = (ImageView) findViewById(R.id.iv_good1_image);
        goodImage2 = (ImageView) findViewById(R.id.iv_good2_image);
        goodImage3 = (ImageView) findViewById(R.id.iv_good3_image);
        goodImage4 = (ImageView) findViewById(R.id.iv_good4_image);
        goodImage5 = (ImageView) findViewById(R.id.iv_good5_image);
        goodPoint1 = (TextView) findViewById(R.id.tv_good1_point);
        goodPoint2 = (TextView) findViewById(R.id.tv_good2_point);
        goodPoint3 = (TextView) findViewById(R.id.tv_good3_point);
        goodPoint4 = (TextView) findViewById(R.id.tv_good4_point);
        goodPoint5 = (TextView) findViewById(R.id.tv_good5_point);
        goodName1 = (TextView) findViewById(R.id.tv_good1_name);
        goodName2 = (TextView) findViewById(R.id.tv_good2_name);
        goodName3 = (TextView) findViewById(R.id.tv_good3_name);
        goodName4 = (TextView) findViewById(R.id.tv_good4_name);
        goodName5 = (TextView) findViewById(R.id.tv_good5_name);
        goodBuy1 = (ImageButton) findViewById(R.id.ib_good1);
        goodBuy2 = (ImageButton) findViewById(R.id.ib_good2);
        goodBuy3 = (ImageButton) findViewById(R.id.ib_good3);
        goodBuy4 = (ImageButton) findViewById(R.id.ib_good4);
        goodBuy5 = (ImageButton) findViewById(R.id.ib_good5);

        // the presenter registers itself through setPresenter
        new CoreShopPresenter(context, this).setShowProgress(true);
        // presenter was filled in during the constructor call above, so it is non-null here.
        presenter.execute();

    }

    @Override
    protected void initData() {
        ARouter.getInstance().inject(this);
        goods = new ArrayList();
    }


    @Override
    protected void initListener() {
        //返回键
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before reloading, so repeated taps during a request send nothing more.
                if (loadFailed) {
                    loadFailed = false;
                    messageView.setText("加载中...");
                    presenter.execute();
                }
            }
        });
        coreInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // user is refreshed on each onResume, so a login completed in LoginActivity takes
                // effect on return.
                if (user != null) {
                    Intent intent = new Intent(context, IncomeInfoActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("请先登录...");
                    Intent intentRegist = new Intent(context, LoginActivity.class);
                    //未登录
                    intentRegist.putExtra("loginType", 1);
                    startActivity(intentRegist);
                }

            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    // The record screen matches purchases against this filtered list, so purchases
                    // of goods filtered out here will not appear there.
                    GoodsListData listData = new GoodsListData();
                    listData.setData(goods);
                    Intent intent = new Intent(context, CouponRecordActivity.class);
                    intent.putExtra("couponGoodRecordEntity", listData);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("请先登录...");
                    Intent intentRegist = new Intent(context, LoginActivity.class);
                    //未登录
                    intentRegist.putExtra("loginType", 1);
                    startActivity(intentRegist);
                }

            }
        });
        goodBuy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyGood(0);
            }
        });
        goodBuy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyGood(1);
            }
        });
        goodBuy3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyGood(2);
            }
        });
        goodBuy4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyGood(3);
            }
        });
        goodBuy5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyGood(4);
            }
        });
        goodsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        goodsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the list is empty, such as before the first load completes.
                if (goods.size() >0){
                    if (user != null) {
                        Intent intent = new Intent(context, CoreShopGoodsActivity.class);
                        // goods is an ArrayList, which is what allows the cast to Serializable for
                        // the extra.
                        intent.putExtra("goodList", (Serializable) goods);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort("请先登录...");
                        Intent intentRegist = new Intent(context, LoginActivity.class);
                        //未登录
                        intentRegist.putExtra("loginType", 1);
                        startActivity(intentRegist);
                    }
                }

            }
        });

    }

    /**
     * index is the slot, 0 to 4. Each slot's button sits in a layout that showGoods makes visible
     * only when count is above index, so a visible button always has an item to get.
     */
    void buyGood(int index) {
        if (goods.size() > 0) {
            if (user != null) {
                //去购买
                GoodsItem goodsItem = goods.get(index);
                // Only the goods is set, with no purchase record attached, unlike rows opened from
                // the record screen.
                OrderDetail orderDetail = new OrderDetail();
                orderDetail.setGoods(goodsItem);
                Intent intent = new Intent(context, CouponGoodBuyActivity.class);
                intent.putExtra("song", orderDetail);
                startActivity(intent);
            } else {
                ToastUtils.showShort("请先登录...");
                Intent intentRegist = new Intent(context, LoginActivity.class);
                intentRegist.putExtra("loginType", 1);
                startActivity(intentRegist);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on each resume so a login made in LoginActivity is seen when returning here.
        user = SongDao.getUser();
        if (user != null) {
            String points;
            // Null or empty points show "0". When logged out, the view also shows "0".
            if (user.getPoint() != null && user.getPoint().length() > 0) {
                points = user.getPoint();
            } else {
                points = "0";
            }
            pointsView.setText(points);
        } else {
            pointsView.setText("0");
        }
    }

    /**
     * Linear search over playUrls, returning false while playUrls is null, before the first
     * showGoods. Example: a play URL field of "3,8" keeps goods with id "8" and drops id "5".
     */
    private boolean isPlayable(String id) {
        boolean playable = false;
        if (playUrls != null) {
            for (String url : playUrls) {
                if (id.equals(url)) {
                    playable = true;
                    break;
                }
            }
        }
        return playable;
    }

    @Override
    public void setPresenter(CoreShopContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showGoods(SongEntity songEntity, List<GoodsItem> goodsItems, String serverTime) {
        // A null song entity, or a null or empty list, leaves the previous slots and goods
        // unchanged.
        if (songEntity != null && goodsItems != null && goodsItems.size() > 0) {
            playUrls = songEntity.getPlayurl().split(",");
            if (goodsItems != null && goodsItems.size() > 0) {
                goods.clear();
                for (GoodsItem item : goodsItems) {
                    //时间
                    long entime = Long.valueOf(item.getEndTime());
                    long tntime = Long.valueOf(serverTime);
                    if (entime < tntime) {
                        item.setStatus(1);
                    }
                    //筛选
                    if (isPlayable(item.getId())) {
                        goods.add(item);
                    }
                }
            }
            int count = goods.size();
            // 只显示5件
            if (count > 5) {
                goodsButton.setVisibility(View.VISIBLE);
            }
            // All slots are hidden first, so a reload with fewer goods does not leave stale slots
            // visible.
            goodLayout1.setVisibility(View.GONE);
            goodLayout2.setVisibility(View.GONE);
            goodLayout3.setVisibility(View.GONE);
            goodLayout4.setVisibility(View.GONE);
            goodLayout5.setVisibility(View.GONE);
            // Slot n is shown only when count exceeds n-1, so slots fill in order. Example: count
            // 3 shows slots 1 to 3 and leaves 4 and 5 hidden.
            if (count > 0) {
                goodLayout1.setVisibility(View.VISIBLE);
                GoodsItem item1 = goods.get(0);
                goodPoint1.setText(item1.getPoint());
                goodName1.setText(item1.getName());
                ImageLoader.loadImage(context, item1.getImgS(), goodImage1);
            }
            if (count > 1) {
                goodLayout2.setVisibility(View.VISIBLE);
                GoodsItem item2 = goods.get(1);
                goodPoint2.setText(item2.getPoint());
                goodName2.setText(item2.getName());
                ImageLoader.loadImage(context, item2.getImgS(), goodImage2);
            }
            if (count > 2) {
                goodLayout3.setVisibility(View.VISIBLE);
                GoodsItem item3 = goods.get(2);
                goodPoint3.setText(item3.getPoint());
                goodName3.setText(item3.getName());
                ImageLoader.loadImage(context, item3.getImgS(), goodImage3);
            }
            if (count > 3) {
                goodLayout4.setVisibility(View.VISIBLE);
                GoodsItem item4 = goods.get(3);
                goodPoint4.setText(item4.getPoint());
                goodName4.setText(item4.getName());
                ImageLoader.loadImage(context, item4.getImgS(), goodImage4);
            }
            if (count > 4) {
                goodLayout5.setVisibility(View.VISIBLE);
                GoodsItem item5 = goods.get(4);
                goodPoint5.setText(item5.getPoint());
                goodName5.setText(item5.getName());
                ImageLoader.loadImage(context, item5.getImgS(), goodImage5);
            }
        }
    }

    @Override
    public void showError() {
        // Hides the goods area and shows the retry text in its place.
        contentLayout.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("加载失败，点击刷新...");
        loadFailed = true;
    }

    @Override
    public void showLoading() {
        // The presenter calls this before showGoods, so it reveals content that a previous
        // showError hid.
        contentLayout.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        messageView.setText("加载中...");
    }


}
