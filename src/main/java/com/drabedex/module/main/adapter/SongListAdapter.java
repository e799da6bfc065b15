/*
 * Binds each SongEntity into the row layout passed to BaseAdapter2. It shows a cropped pic_s image
 * and the title, or hides the row when conid is not positive.
 */
package com.drabedex.module.main.adapter;

import android.content.Context;
import android.view.View;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.main.R;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;

import java.util.List;

public class SongListAdapter extends BaseAdapter2<SongEntity> {
    public SongListAdapter(Context context, List<SongEntity> list, int... layoutRes) {
        super(context, list, layoutRes);
    }


    @Override
    protected void convert(BaseViewHolder holder, int position, SongEntity item) {
        super.convert(holder, position, item);
        // Holders are reused, so visibility is set on both branches. INVISIBLE keeps the row's
        // space, which leaves a blank slot for items with conid 0 or less.
        if(item.getConid()>0){
            holder.getItemView().setVisibility(View.VISIBLE);
            holder.setCropImage(R.id.iv_pic, item.getPic_s(), R.drawable.item_bg_selected);
            holder.setText(R.id.tv_txt,item.getTitle());
        }else{
            holder.getItemView().setVisibility(View.INVISIBLE);
        }
    }
}
