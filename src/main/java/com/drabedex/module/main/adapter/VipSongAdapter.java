/*
 * Binds each SongEntity as a cropped pic_s image. Separately, it shows or hides the iv_pic_suo
 * view from the item's vip_type and the current user's pay state.
 */
package com.drabedex.module.main.adapter;

import android.content.Context;
import android.view.View;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.main.R;
import com.drabedex.module.main.d.UserPayState;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;

import java.util.List;

public class VipSongAdapter extends BaseAdapter2<SongEntity> {
    public VipSongAdapter(Context context, List<SongEntity> list, int... layoutRes) {
        super(context, list, layoutRes);
    }


    @Override
    protected void convert(BaseViewHolder holder, int position, SongEntity item) {
        super.convert(holder, position, item);
        if(item.getConid()>0){
            holder.getItemView().setVisibility(View.VISIBLE);
            holder.setCropImage(R.id.iv_pic, item.getPic_s(), R.drawable.item_bg_selected);
        }else{
            holder.getItemView().setVisibility(View.INVISIBLE);
        }
        // This check runs even for hidden rows. iv_pic_suo shows only when vip_type equals "1" and
        // UserPayState.isCurrentUserUnpaid() returns true. A null vip_type or any other value
        // gives GONE, because calling equals on the literal handles null.
        if ("1".equals(item.getVip_type()) && UserPayState.isCurrentUserUnpaid()== true) {
            holder.setVisibility(R.id.iv_pic_suo, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_pic_suo, View.GONE);
        }
    }
}
