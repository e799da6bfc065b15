/*
 * Binds SongEntity rows into the list, with a small image and a numbered title for each.
 */
package com.drabedex.module.like.songanimatorstudy;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;
import com.drabedex.module.like.R;

import java.util.List;

public class SongAdapter extends BaseAdapter2<SongEntity> {

    int imageWidth;
    int imageHeight;

    /**
     * imageWidth and imageHeight scale with screen width. On a 1080-pixel screen, prop is 1.44,
     * giving 504 by 290. convert does not read them.
     */
    public SongAdapter(Context context, List<SongEntity> songList, int... layoutResIds) {
        super(context, songList, layoutResIds);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float prop = displayMetrics.widthPixels / 750f;
        int padding = 40;
        int imgWith = (displayMetrics.widthPixels - padding) / 2;
        imageWidth = (int) (350 * prop);
        imageHeight = (int) (202 * prop);
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, final SongEntity entity) {
        super.convert(holder, position, entity);
        if (entity != null) {
            final ImageView imageView = (ImageView) holder.getView(R.id.good_iv);
            final RelativeLayout rl = (RelativeLayout) holder.getView(R.id.item_like_new_ly);

            // A null or empty pic_s shows the placeholder drawable directly instead of requesting
            // a URL.
            if (entity.getPic_s() != null && !entity.getPic_s().equals("")) {
                holder.setImageUrl(R.id.good_iv, entity.getPic_s(), R.drawable.red_background_image);
            } else {
                imageView.setImageResource(R.drawable.red_background_image);
            }

            // Numbering starts at 1 from the position passed in. For example, position 0 with
            // title "A" shows "1. A".
            holder.setText(R.id.title_tv, position + 1 + ". " + entity.getTitle());
        }
    }
}
