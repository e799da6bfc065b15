package com.drabedex.module.video.main;

import android.content.Context;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.widget.adapter.base.BaseListAdapter;
import com.drabedex.module.common.widget.adapter.base.ViewHolder;
import com.drabedex.module.video.R;

import java.util.List;

/**
 * VIP 专题列表：封面和标题
 */
public class VipTopicAdapter extends BaseListAdapter<SongEntity> {

    public VipTopicAdapter(Context context, List<SongEntity> data, int... layoutIds) {
        super(context, data, layoutIds);
    }

    @Override
    public void convert(ViewHolder holder, int position, SongEntity item) {
        holder.setText(R.id.tv_topic_title, item.getTitle());
        holder.loadImage(R.id.iv_topic_pic, item.getPic_s(), R.drawable.red_background_image, 8);
    }
}
