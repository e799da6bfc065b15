/*
 * Binds SongEntity items into list cards showing a cover image or placeholder, a title, a category
 * name and a formatted hit count. A corner label is also shown, with text and fill colour that
 * depend on vip_type.
 */
package com.drabedex.module.me.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.widget.CornerLabelView;
import com.drabedex.module.common.widget.adapter.base.BaseListAdapter;
import com.drabedex.module.common.widget.adapter.base.ViewHolder;
import com.drabedex.module.me.R;

import java.util.List;

public class SongCardAdapter extends BaseListAdapter<SongEntity> {

    public SongCardAdapter(Context context, List<SongEntity> data, int... layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, int position, SongEntity item) {
        // A null item leaves the row exactly as it was last bound.
        if (item != null) {
            ImageView imageView = (ImageView) holder.getView(R.id.good_iv);

            // A null or empty pic_s shows the placeholder directly, and setting it explicitly also
            // replaces any cover left on a reused view.
            if(item.getPic_s() != null && !item.getPic_s().equals("")){
                holder.setImageUrl(R.id.good_iv, item.getPic_s(),R.drawable.red_background_image);
            }else{

                imageView.setImageResource(R.drawable.red_background_image);
            }
            holder.setText(R.id.title_tv,item.getTitle());
            holder.setText(R.id.title_sub_tv,item.getCatName());
            holder.setText(R.id.tv_see_num, CodecUtils.formatCount(item.getHits()));
            //vip
            CornerLabelView cornerLabelView=(CornerLabelView) holder.getView(R.id.clv_vip);
            // Codes 1 and 4 fill with cmn_img_color and codes 2 and 3 with green_48, each with its
            // own text. Any other code, or null, hides the label, and this must happen every time
            // because reused views keep their last label.
            if(item.getVip_type()!=null){
                if(item.getVip_type().equals("1")){
                    cornerLabelView.setLabelText( context.getResources().getString(R.string.cmn_img_vip));
                    cornerLabelView.setFillColor(R.color.cmn_img_color);
                    cornerLabelView.setVisibility(View.VISIBLE);
                }else if(item.getVip_type().equals("3")){
                    cornerLabelView.setLabelText( context.getResources().getString(R.string.cmn_img_try_see));
                    cornerLabelView.setFillColor(R.color.green_48);
                    cornerLabelView.setVisibility(View.VISIBLE);
                }else if(item.getVip_type().equals("2")){
                    cornerLabelView.setLabelText( context.getResources().getString(R.string.cmn_img_time_see));
                    cornerLabelView.setFillColor(R.color.green_48);
                    cornerLabelView.setVisibility(View.VISIBLE);
                }else if(item.getVip_type().equals("4")){
                    cornerLabelView.setLabelText( context.getResources().getString(R.string.cmn_img_price));
                    cornerLabelView.setFillColor(R.color.cmn_img_color);
                    cornerLabelView.setVisibility(View.VISIBLE);
                }else{
                    cornerLabelView.setVisibility(View.GONE);
                }
            }else{
                cornerLabelView.setVisibility(View.GONE);
            }

        }

    }
}
