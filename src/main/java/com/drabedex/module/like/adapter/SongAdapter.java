/*
 * Binds song rows in a plain list: each row shows its pic_s cover with rounding 8, or the red
 * background image when pic_s is null or empty, plus a numbered title.
 */
package com.drabedex.module.like.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;
import com.drabedex.module.like.R;

import java.util.List;

public class SongAdapter extends BaseAdapter2<SongEntity> {

    public SongAdapter(Context context, List<SongEntity> list, int... layoutResIds) {
        super(context, list, layoutResIds);
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position, SongEntity item) {
        super.onBindItem(holder, position, item);

        if (item != null) {
            ImageView imageView = (ImageView) holder.getView(R.id.good_iv);
            if (item.getPic_s() != null && !item.getPic_s().equals("")) {
                holder.setRoundImage(R.id.good_iv, item.getPic_s(), R.drawable.red_background_image, 8);
            } else {
                imageView.setImageResource(R.drawable.red_background_image);
            }

            // Numbers come from the adapter position plus one, so position 0 shows "1. " before
            // the title.
            holder.setText(R.id.title_tv, (position + 1) + ". " + item.getTitle());
        }
    }
}
