/*
 * Binds each OrderDetail row of the record list to the item_core_shop_record layout, showing the
 * goods image, name and end date with an ended marker.
 */
package com.drabedex.module.me.coreShop.couponRecord;

import android.content.Context;
import android.widget.TextView;

import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.widget.adapter.base.BaseListAdapter;
import com.drabedex.module.common.widget.adapter.base.ViewHolder;
import com.drabedex.module.me.R;
import com.drabedex.module.me.model.GoodsItem;
import com.drabedex.module.me.model.OrderDetail;

import java.util.List;

public class CouponRecordAdapter extends BaseListAdapter<OrderDetail> {

    public CouponRecordAdapter(Context context, List<OrderDetail> mDatas, int... itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, OrderDetail item) {
        if (item != null) {
            //商品
            GoodsItem goods = item.getGoods();
            // A null or empty image URL falls back to the placeholder drawable. A real URL gets
            // the same drawable passed as its fallback.
            if (goods.getImgS() != null && !goods.getImgS().equals("")) {
                viewHolder.setImageUrl(R.id.news_pic, goods.getImgS(), R.drawable.red_background_image);
            } else {
                viewHolder.setImageResource(R.id.news_pic, R.drawable.red_background_image);
            }
            ((TextView) viewHolder.getView(R.id.news_title)).setText(goods.getName());
            TextView priceTextView = (TextView) viewHolder.getView(R.id.news_time);
            //goods.getStatus() =1 已结束
            String status = goods.getStatus() == 1 ? "(已结束)" : "";
            priceTextView.setText("有限期：" + DateUtils.formatDate(goods.getEndTime()) + status);
        }
    }
}
