/*
 * Fills each search result row from a SongEntity. A row shows a cover image, the title, the
 * category name and a corner badge chosen by the item's vip_type string. The download icon is
 * hidden in every row.
 */
package com.drabedex.module.main.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.widget.CornerLabelView;
import com.drabedex.module.common.widget.adapter.base.BaseListAdapter;
import com.drabedex.module.common.widget.adapter.base.ViewHolder;
import com.drabedex.module.main.R;

import java.util.List;

public class SearchResultAdapter extends BaseListAdapter<SongEntity> {
    public SearchResultAdapter(Context context, List<SongEntity> data, int... layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, int i, SongEntity itemData) {
        if(itemData!=null){

            ImageView coverView = viewHolder.getView(R.id.good_iv);
            //获取缩略图
            if (itemData.getPic_s() != null && !itemData.getPic_s().equals("")) {
                viewHolder.setImageUrl(R.id.good_iv, itemData.getPic_s(), R.drawable.red_background_image);
            } else {
                coverView.setImageResource(R.drawable.red_background_image);
            }
            //隐藏下载状态
            ImageView down_view = viewHolder.getView(R.id.down_img_video);
            down_view.setVisibility(View.GONE);
            down_view.setBackgroundResource(R.drawable.song_select_false);
            viewHolder.setText(R.id.title_tv,itemData.getTitle());
            viewHolder.setText(R.id.title_su_tv,itemData.getCatName());
            CornerLabelView vip_view = (CornerLabelView) viewHolder.getView(R.id.clv_vip);

            // vip_type "1" and "4" use the cmn_img_color fill, while "2" and "3" use green_48, and
            // each value has its own label string. A null or any other value hides the badge.
            // Every path sets the visibility, so a row view reused for another item cannot keep
            // the previous item's badge.
            if (itemData.getVip_type() != null) {
                if (itemData.getVip_type().equals("1")) {
                    vip_view.setText(context.getResources().getString(R.string.cmn_img_vip));
                    vip_view.setFillColor(R.color.cmn_img_color);


                    vip_view.setVisibility(View.VISIBLE);
                }  else if (itemData.getVip_type().equals("3")) {
                    vip_view.setText(context.getResources().getString(R.string.cmn_img_try_see));
                    vip_view.setFillColor(R.color.green_48);

                    vip_view.setVisibility(View.VISIBLE);
                } else if (itemData.getVip_type().equals("2")) {
                    vip_view.setText(context.getResources().getString(R.string.cmn_img_time_see));
                    vip_view.setFillColor(R.color.green_48);

                    vip_view.setVisibility(View.VISIBLE);
                } else if (itemData.getVip_type().equals("4")) {
                    vip_view.setText(context.getResources().getString(R.string.cmn_img_price));
                    vip_view.setFillColor(R.color.cmn_img_color);

                    vip_view.setVisibility(View.VISIBLE);

                } else {
                    vip_view.setVisibility(View.GONE);
                }

            } else {
                vip_view.setVisibility(View.GONE);
            }


        }
    }
}
