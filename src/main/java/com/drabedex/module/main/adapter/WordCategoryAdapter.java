/*
 * Binds each WordInfoEntity as a circular pic_s image with its category name, then decides by
 * position whether the iv_pic_suo view is shown.
 */
package com.drabedex.module.main.adapter;

import android.content.Context;
import android.view.View;

import com.drabedex.module.common.bean.WordInfoEntity;
import com.drabedex.module.main.R;
import com.drabedex.module.main.d.UserPayState;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;

import java.util.List;

public class WordCategoryAdapter extends BaseAdapter2<WordInfoEntity> {
    public WordCategoryAdapter(Context context, List<WordInfoEntity> list, int... layoutRes) {
        super(context, list, layoutRes);
    }


    @Override
    protected void convert(BaseViewHolder holder, int position, WordInfoEntity item) {
        super.convert(holder, position, item);
        // Unlike WordInfoAdapter, there is no null or conid check here, so every item must have a
        // non-null getPic().
        holder.setCircleImage(R.id.iv_pic, item.getPic().getPic_s(), R.drawable.item_bg_selected_circle);
        holder.setText(R.id.tv_title,item.getPic().getCatName());
        // The first category is never locked
        if (position == 0 || UserPayState.isCurrentUserUnpaid() != true) {
            // iv_pic_suo is GONE at position 0, or whenever the user is not reported unpaid. It
            // shows only at position 1 and later while isCurrentUserUnpaid() returns true.
            holder.setVisibility(R.id.iv_pic_suo, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_pic_suo, View.VISIBLE);
        }
    }
}
