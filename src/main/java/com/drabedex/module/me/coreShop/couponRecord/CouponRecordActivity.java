/*
 * Shows the user's coupon purchase history by joining purchase records from CouponRecordPresenter
 * with the goods list passed in the intent under "couponGoodRecordEntity". initView reads that
 * list and wires the list and retry views. It then requests records with the stored user's uid and
 * password, or closes the screen when no user is stored. The presenter answers with showLoading
 * followed by showRecords, or with showError. The flag set by showError lets a tap on the message
 * view retry, and tapping a row opens CouponGoodBuyActivity with the matched OrderDetail.
 */
package com.drabedex.module.me.coreShop.couponRecord;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;
import com.drabedex.module.me.coreShop.couponBuy.CouponGoodBuyActivity;
import com.drabedex.module.me.model.GoodsItem;
import com.drabedex.module.me.model.GoodsListData;
import com.drabedex.module.me.model.OrderDetail;
import com.drabedex.module.me.model.PurchaseRecord;

import java.util.ArrayList;
import java.util.List;

public class CouponRecordActivity extends BaseBackActivity implements CouponRecordContract.View2 {

    ProgressBar progressBar;
    TextView messageView;
    ListView listView;
    /**
     * Rows shown by the adapter. This same list instance is given to CouponRecordAdapter, so it is
     * cleared and refilled in place rather than replaced.
     */
    List<OrderDetail> items;
    CouponRecordAdapter adapter;
    UserEntity user;
    CouponRecordContract.Presenter presenter;
    /**
     * Goods catalogue used to look up each purchase's goods by id. It comes from the intent, not
     * from the presenter.
     */
    List<GoodsItem> records;
    /**
     * Set to true by showError. While true, a tap on the message view triggers a retry.
     */
    boolean loading = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon_record;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_core_shop_coupon_record_title;
    }

    @Override
    public void initView() {
        GoodsListData intenData = (GoodsListData) getIntent().getSerializableExtra("couponGoodRecordEntity");
        records = intenData.getData();
        items = new ArrayList<>();
        progressBar = (ProgressBar) findViewById(R.id.progress);
        messageView = (TextView) findViewById(R.id.tv_message);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before requesting, so further taps before the next failure send nothing.
                if (loading) {
                    loading = false;
                    progressBar.setVisibility(View.VISIBLE);
                    messageView.setText("加载中...");
                    // user is non-null here because initView finishes the activity when no user is
                    // stored.
                    presenter.loadRecords(user.getUid(), user.getPassword());
                }
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        adapter = new CouponRecordAdapter(context, items, R.layout.item_core_shop_record);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CouponGoodBuyActivity.class);
                // This OrderDetail carries both the goods and its purchase record, unlike the shop
                // screens, which pass goods only.
                intent.putExtra("song", items.get(position));
                startActivity(intent);
            }
        });
        // The constructor also calls setPresenter with itself, so presenter ends up holding the
        // same object either way.
        presenter = new CouponRecordPresenter(this);
        user = SongDao.getUser();
        // Without a stored user there are no credentials to query with, so the screen closes after
        // a toast.
        if (user == null) {
            ToastUtils.showShort("重新登录...");
            finish();
        } else {
            presenter.loadRecords(user.getUid(), user.getPassword());
        }

    }


    @Override
    public void initData() {

    }

    @Override
    public void setPresenter(CouponRecordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showRecords(List<PurchaseRecord> list, String serverTime) {
        // A null or empty list goes straight to the empty message without touching items.
        if (list != null && list.size() > 0) {
            if (list != null) {
                items.clear();
                // Joins each purchase to catalogue goods by id. Purchases with a null id, or an id
                // absent from records, are dropped, and every matching goods entry yields its own
                // row. Example: purchases with ids "7" and "9" against records holding only "7"
                // produce one row.
                for (PurchaseRecord item : list) {
                    String id = item.getGoodsId();
                    if (id != null) {
                        for (GoodsItem goods : records) {
                            if (id.equals(goods.getId())) {
                                OrderDetail orderDetail = new OrderDetail();
                                orderDetail.setGoods(goods);
                                orderDetail.setCode(item);
                                items.add(orderDetail);
                            }
                        }
                    }
                }
                // If the join dropped every purchase, the empty message is still shown, and the
                // now-empty list is pushed to the adapter below.
                if (items.size() == 0) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText("没有相关信息...");
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText("没有相关信息...");
        }
    }

    @Override
    public void showError() {
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("加载失败，点击刷新...");
        // Arms the tap-to-retry handler set up in initView.
        loading = true;
    }

    @Override
    public void showLoading() {
        // The presenter calls this just before showRecords, so it hides the progress bar shown by
        // a retry. The message view it hides can be shown again by showRecords.
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        messageView.setText("加载中...");
    }
}
