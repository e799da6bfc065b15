/*
 * A RecyclerView adapter for the VIP list that binds each SongEntity to an image, a title and a
 * formatted hit count.
 */
package com.drabedex.module.like.vip;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;
import com.drabedex.module.like.R;

import java.util.List;

/**
 * VIP 页面列表的 adapter
 *
 */

public class VipSongAdapter extends BaseAdapter2<SongEntity> {
    int imageWidth,imageHeight;
    public VipSongAdapter(Context context, List<SongEntity> data, int... layoutIds) {
        super(context, data, layoutIds);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // factor scales a 750-unit-wide design to the screen, so imageWidth equals the screen
        // width and imageHeight is 360/750 of it; for example, a 1080 px screen gives 1080 by 518.
        float factor = displayMetrics.widthPixels / 750f;
        int itemWidth = (displayMetrics.widthPixels -40)/2;
        imageWidth = (int) (factor*750);
        imageHeight = (int)(factor*360);
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, SongEntity data) {
        super.convert(holder, position, data);
        // When pic_s is null or empty, the placeholder is set directly, so a reused row without a
        // picture shows it instead of an earlier song's image. Otherwise a rounded image with
        // radius 10 loads over the same placeholder.
        if(data!=null){
            ImageView good_iv=(ImageView) holder.getView(R.id.good_iv);
            if (data.getPic_s()!=null&&!data.getPic_s().equals("")) {
                holder.setRoundImage(R.id.good_iv,data.getPic_s(),R.drawable.red_background_image,10);
            }else {
                good_iv.setImageResource(R.drawable.red_background_image);
            }
            holder.setText(R.id.title_tv,data.getTitle());
            int status = data.getHits();
            holder.setText(R.id.tv_see_num, CodecUtils.formatCount(status));
        }

    }
}
