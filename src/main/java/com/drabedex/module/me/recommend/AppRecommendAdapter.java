/*
 * Binds each AppRecommendEntity to a list row. The image comes from the pic_s address when that
 * address is non-empty and from a built-in drawable otherwise; the row then shows the title and
 * the intro, with a null intro shown as empty text.
 */
package com.drabedex.module.me.recommend;

import android.content.Context;
import android.widget.TextView;

import com.drabedex.module.common.bean.AppRecommendEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.widget.adapter.base.BaseListAdapter;
import com.drabedex.module.common.widget.adapter.base.ViewHolder;
import com.drabedex.module.me.R;

import java.util.List;

/**
 * 推荐应用列表Adapter
 */

public class AppRecommendAdapter extends BaseListAdapter<AppRecommendEntity> {


    public AppRecommendAdapter(Context context, List<AppRecommendEntity> datas, int... layoutIds) {
        super(context, datas, layoutIds);
    }

    @Override
    public void convert(ViewHolder holder, int position, AppRecommendEntity entity) {
        // A null entity leaves the row's views as they are.
        if (entity != null) {

            if (entity.getPic_s() != null && !entity.getPic_s().equals("")) {
                holder.setImageUrl(R.id.news_pic,entity.getPic_s(),R.drawable.red_background_image);
            } else {
                holder.setImageResource(R.id.news_pic,R.drawable.red_background_image);
            }
            ((TextView) holder.getView(R.id.news_title)).setText(entity.getTitle());
            ((TextView) holder.getView(R.id.news_time)).setText(CodecUtils.nullToEmpty(entity.getIntro()));
        }
    }

}
