/*
 * Binds songs into rows of a generic list adapter: a title, a cover with a red placeholder, a
 * corner label chosen from vip_type, and a background on the iv view that marks the selected row.
 * The layout IDs are passed through to the base adapter as varargs.
 */
package com.drabedex.module.video.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.widget.CornerLabelView;
import com.drabedex.module.common.widget.adapter.base.BaseListAdapter;
import com.drabedex.module.common.widget.adapter.base.ViewHolder;
import com.drabedex.module.video.R;

import java.util.List;

public class VipVideoAdapter extends BaseListAdapter<SongEntity> {

    /**
     * -1 means no row is selected, so every row gets the white background until setSelected is
     * called.
     */
    private int selectedIndex = -1;

    public void setSelected(int index) {
        this.selectedIndex = index;
    }

    public VipVideoAdapter(final Context context, final List<SongEntity> mDatas, int... itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }


    @Override
    public void convert(ViewHolder holder, final int position, SongEntity item) {

        // A null item leaves the recycled row's previous content in place.
        if (item != null) {
            // title
            holder.setText(R.id.textView, item.getTitle());


            ImageView good_iv = holder.getView(R.id.good_iv);
            // A missing or empty cover URL sets the placeholder directly instead of loading.
            if (item.getPic_s() != null && !item.getPic_s().equals("")) {
                holder.loadImage(R.id.good_iv, item.getPic_s(), R.drawable.red_background_image, 8);
            } else {
                good_iv.setImageResource(R.drawable.red_background_image);
            }
            //vip
            CornerLabelView c = holder.getView(R.id.clv_vip);
            // Same mapping as VideoListAdapter: 1 and 4 use cmn_img_color, 2 and 3 use green_48. A
            // null or other value hides the label, so a recycled row does not keep an old one.
            if (item.getVip_type() != null) {
                if (item.getVip_type().equals("1")) {
                    c.setLabel(context.getResources().getString(R.string.cmn_img_vip));
                    c.setLabelColor(R.color.cmn_img_color);
                    c.setVisibility(View.VISIBLE);
                } else if (item.getVip_type().equals("3")) {
                    c.setLabel(context.getResources().getString(R.string.cmn_img_try_see));
                    c.setLabelColor(R.color.green_48);
                    c.setVisibility(View.VISIBLE);
                } else if (item.getVip_type().equals("2")) {
                    c.setLabel(context.getResources().getString(R.string.cmn_img_time_see));
                    c.setLabelColor(R.color.green_48);
                    c.setVisibility(View.VISIBLE);
                } else if (item.getVip_type().equals("4")) {
                    c.setLabel(context.getResources().getString(R.string.cmn_img_price));
                    c.setLabelColor(R.color.cmn_img_color);
                    c.setVisibility(View.VISIBLE);
                } else {
                    c.setVisibility(View.GONE);
                }
            } else {
                c.setVisibility(View.GONE);
            }
            // Both branches set a background, so a recycled row drops a previous selection mark.
            if (selectedIndex == position) {
                holder.setBackgroundRes(R.id.iv, R.drawable.bg_right);
            } else {
                holder.setBackgroundRes(R.id.iv, R.drawable.bg_right_white);
            }
        }
    }

}
