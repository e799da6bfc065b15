/*
 * Binds each WordInfoEntity as a rounded pic_s image with its category name, both taken from the
 * entity's pic. Items without a pic, or with conid 0 or less, stay in the list but are made
 * invisible.
 */
package com.drabedex.module.main.adapter;

import android.content.Context;
import android.view.View;

import com.drabedex.module.common.bean.WordInfoEntity;
import com.drabedex.module.main.R;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;

import java.util.List;

public class WordInfoAdapter extends BaseAdapter2<WordInfoEntity> {
    public WordInfoAdapter(Context context, List<WordInfoEntity> list, int... layoutRes) {
        super(context, list, layoutRes);
    }


    @Override
    protected void convert(BaseViewHolder holder, int position, WordInfoEntity item) {
        super.convert(holder, position, item);
        // The null check comes first, so getConid() is never called on a missing pic. Reused
        // holders need the explicit VISIBLE below.
        if(item.getPic()!=null &&item.getPic().getConid()>0){
            holder.getItemView().setVisibility(View.VISIBLE);
            holder.setRoundImage(R.id.iv_pic, item.getPic().getPic_s(), R.drawable.item_bg_selected);
            holder.setText(R.id.tv_title, item.getPic().getCatName());
        }else{
            holder.getItemView().setVisibility(View.INVISIBLE);
        }
    }
}
