/*
 * Binds each hot-search song to a row that shows its rank and title. The first three ranks get
 * their own badge backgrounds and all other ranks share one.
 */
package com.drabedex.module.main.search;

import android.content.Context;
import android.widget.TextView;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;
import com.drabedex.module.main.R;

import java.util.List;

public class HotWordAdapter extends BaseAdapter2<SongEntity> {
    public HotWordAdapter(Context context, List<SongEntity> dataList, int... layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, SongEntity data) {
        super.convert(holder, position, data);
        if (data != null) {
            TextView mVideoTime = holder.getView(R.id.item_hot_search_numb);

            // The rank comes from the holder's layout position, not from the position argument.
            // Positions 0, 1 and 2 select the three highlighted backgrounds.
            if (holder.getLayoutPosition() == 0) {
                mVideoTime.setBackgroundResource(R.drawable.bg_search_hot_1);
            } else if (holder.getLayoutPosition() == 1) {
                mVideoTime.setBackgroundResource(R.drawable.bg_search_hot_2);
            } else if (holder.getLayoutPosition() == 2) {
                mVideoTime.setBackgroundResource(R.drawable.bg_search_hot_3);
            } else {
                mVideoTime.setBackgroundResource(R.drawable.bg_search_hot);
            }
            // The displayed rank is one-based: the item at layout position 0 shows "1", and
            // position 9 shows "10".
            holder.setText(R.id.item_hot_search_numb,"" + (holder.getLayoutPosition() + 1));
            holder.setText(R.id.item_hot_search_context, data.getTitle());
        }
    }
}
