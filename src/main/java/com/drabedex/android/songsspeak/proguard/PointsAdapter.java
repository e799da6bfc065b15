package com.drabedex.android.songsspeak.proguard;

import android.content.Context;
import android.view.View;

import com.drabedex.android.songsspeak.R;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.Points;

import java.util.List;

/**
 * 积分记录：说明、增减的积分、时间
 */
public class PointsAdapter extends ItemAdapter<Points> {

    public PointsAdapter(Context context, List<Points> items) {
        super(context, items, R.layout.item_points);
    }

    @Override
    void bind(View view, int position, Points item) {
        text(view, R.id.item_title, item.getOper());
        text(view, R.id.point_tv, item.getOper_point());
        text(view, R.id.time_tv, AppUtils.formatTime(item.getUpdate_time()));
    }
}
