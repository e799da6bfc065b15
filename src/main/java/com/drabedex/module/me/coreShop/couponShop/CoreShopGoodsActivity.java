/*
 * Shows the full filtered goods list that CoreShopActivity passes under "goodList" in a two-column
 * grid, and opens CouponGoodBuyActivity for a tapped item. initView builds the grid and its
 * adapter, and initData attaches the click handler. initData therefore relies on the adapter
 * already existing.
 */
package com.drabedex.module.me.coreShop.couponShop;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.adapter.recyclerview.decoration.GridDecoration;
import com.drabedex.module.me.R;
import com.drabedex.module.me.coreShop.couponBuy.CouponGoodBuyActivity;
import com.drabedex.module.me.model.GoodsItem;
import com.drabedex.module.me.model.OrderDetail;

import java.util.List;

public class CoreShopGoodsActivity extends BaseBackActivity {

    RecyclerView recyclerView;
    CoreShopAdapter adapter;
    List<GoodsItem> goods;

    @Override
    public int getLayoutId() {
        return R.layout.activity_core_shop_goods;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_core_shop_title;
    }

    @Override
    public void initView() {
        // The list arrives serialized through the intent, and no request is made on this screen.
        goods = (List<GoodsItem>) getIntent().getSerializableExtra("goodList");
        recyclerView = (RecyclerView) findViewById(R.id.girls_recycler_view);
        // Two columns match the half-screen-width image height computed in CoreShopAdapter.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // The adapter is given the list received from the intent, including goods beyond the five
        // slots shown on the shop screen.
        adapter = new CoreShopAdapter(context, goods, R.layout.item_core_shop);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new GridDecoration(this, false, false));
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void initData() {
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener<GoodsItem>() {
            @Override
            public void onItemClick(View v, int position, int itemId, GoodsItem item) {
                // Like buyGood in CoreShopActivity, only the goods is set, under the same "song"
                // key.
                OrderDetail orderDetail = new OrderDetail();
                orderDetail.setGoods(item);
                Intent intent = new Intent(context, CouponGoodBuyActivity.class);
                intent.putExtra("song", orderDetail);
                startActivity(intent);
            }
        });
    }
}
