package com.drabedex.android.songsspeak.proguard;

import android.content.Context;
import android.view.View;

import com.drabedex.android.songsspeak.R;
import com.drabedex.android.songsspeak.domain.AgeEntity;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;

import java.util.List;

/**
 * 专辑格子（封面、名字），点封面交给回调
 */
public class CategoryAdapter extends BaseAdapter2<AgeEntity> {
    private AdapterCallbacks.ItemChildClickCallback<AgeEntity> callback;

    public CategoryAdapter(Context context, List<AgeEntity> data, int layoutId) {
        super(context, data, layoutId);
    }

    public void setItemChildClickCallback(AdapterCallbacks.ItemChildClickCallback<AgeEntity> callback) {
        this.callback = callback;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, final AgeEntity item) {
        ItemAdapter.image(holder.itemView, R.id.item_img, item.getCatpic(), R.drawable.item_loading1);
        holder.setText(R.id.item_title, item.getCatname());
        holder.setOnClickListener(R.id.item_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemChildClick(v, v.getId(), position, item);
                }
            }
        });
    }
}
