package com.drabedex.module.video.main;

import android.content.Context;
import android.widget.ImageView;

import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;
import com.drabedex.module.video.R;
import com.drabedex.module.video.data.model.ListState;

import java.util.List;

/**
 * VIP 剧集格子：每格的图标是 ListState.getIndex() 里的图片资源，未开放的格子半透明，选中的格子加框
 */
public class VipGirlAdapter extends BaseAdapter2<ListState> {

    public VipGirlAdapter(Context context, List<ListState> data, int... layoutIds) {
        super(context, data, layoutIds);
    }

    public void setSelected(int position) {
        selectedPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, ListState item) {
        ImageView icon = holder.getView(R.id.iv_vip_icon);
        icon.setImageResource(item.getIndex());
        icon.setAlpha(item.isEnabled() ? 1f : 0.4f);
        icon.setBackgroundResource(position == selectedPosition ? R.drawable.bg_right : 0);
    }
}
