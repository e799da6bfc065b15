/*
 * Binds each SongEntity as two images, pic_s into iv_pic and pic_sh into iv_title, both with
 * item_bg_selected. Rows whose conid is 0 or less are hidden.
 */
package com.drabedex.module.main.adapter;

import android.content.Context;
import android.view.View;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.main.R;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;

import java.util.List;

public class SongThumbAdapter extends BaseAdapter2<SongEntity> {
    public SongThumbAdapter(Context context, List<SongEntity> list, int... layoutRes) {
        super(context, list, layoutRes);
    }


    @Override
    protected void convert(BaseViewHolder holder, int position, SongEntity item) {
        super.convert(holder, position, item);
        // Unlike SongListAdapter, no text is set, and setImage is used instead of setCropImage.
        // The item view is made visible again here because a reused holder may still be INVISIBLE
        // from an earlier item.
        if(item.getConid()>0){
            holder.getItemView().setVisibility(View.VISIBLE);
            holder.setImage(R.id.iv_pic, item.getPic_s(), R.drawable.item_bg_selected);
            holder.setImage(R.id.iv_title, item.getPic_sh(), R.drawable.item_bg_selected);
        }else{
            holder.getItemView().setVisibility(View.INVISIBLE);
        }
    }
}
