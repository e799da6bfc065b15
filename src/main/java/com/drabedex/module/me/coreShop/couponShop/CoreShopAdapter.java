/*
 * Binds each GoodsItem of the grid in CoreShopGoodsActivity to item_core_shop, sizing the cover
 * image to a fixed height derived from the screen width.
 */
package com.drabedex.module.me.coreShop.couponShop;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;
import com.drabedex.module.me.R;
import com.drabedex.module.me.model.GoodsItem;

import java.util.List;

public class CoreShopAdapter extends BaseAdapter2<GoodsItem> {

    float  itemHeight;
    public CoreShopAdapter(Context context, List<GoodsItem> datas, int... itemLayoutId) {
        super(context, datas, itemLayoutId);
        // Half the screen width scaled by 288/498, the height of a half-width image with 498:288
        // proportions. Example: a 1080 px wide screen gives 1080 × 288 / 498 / 2 ≈ 312.3, cast to
        // 312 in convert.
        itemHeight = context.getResources().getDisplayMetrics().widthPixels * 288.0F / 498.0F / 2.0F;
    }

    @Override
    protected void convert(BaseViewHolder helper, int position, GoodsItem item) {
        super.convert(helper, position, item);
        if (item == null) return ;
        ImageView coverImg = (ImageView) helper.getView(R.id.good_iv);
        ViewGroup.LayoutParams params = coverImg.getLayoutParams();
        // Every cover gets the same height, so rows line up in the two-column grid.
        params.height = (int) itemHeight;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        coverImg.setLayoutParams(params);

        // A null or empty URL sets the placeholder drawable directly instead of loading.
        if (item.getImgS() != null && !item.getImgS().equals("")) {
            helper.setImageUrl(R.id.good_iv, item.getImgS(), R.drawable.red_background_image);
        } else {
           coverImg.setImageResource(R.drawable.red_background_image);
        }
        TextView nameTextView = (TextView) helper.getView(R.id.title_tv);
        nameTextView.setText(item.getName());
        TextView pointTextView = (TextView) helper.getView(R.id.core_tv);
        pointTextView.setText(item.getPoint());
    }
}
