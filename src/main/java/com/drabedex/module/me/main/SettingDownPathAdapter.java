/*
 * Binds each download-path entry to a list row: one text view shows the title followed by the
 * remaining and total counts, another shows the path, and an image appears only while the entry's
 * state is 0.
 */
package com.drabedex.module.me.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.module.common.bean.SettingDownPathEntity;
import com.drabedex.module.common.widget.adapter.base.BaseListAdapter;
import com.drabedex.module.common.widget.adapter.base.ViewHolder;
import com.drabedex.module.me.R;

import java.util.List;

public class SettingDownPathAdapter extends BaseListAdapter<SettingDownPathEntity> {

    private int selectedPosition = -1;

    public SettingDownPathAdapter(Context context, List<SettingDownPathEntity> items, int... layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, int position, SettingDownPathEntity item) {
        if (item != null) {
            // For title "A", surplus 3 and total 10, the row reads "A(剩余3/总共10)".
            holder.setText(R.id.news_title, item.getTitle() + "(剩余" + item.getSurplus() + "/总共" + item.getTotal() + ")");
            holder.setText(R.id.news_time, item.getPath());
            ImageView imageView = (ImageView) holder.getView(R.id.down_img);
            // Any state other than 0 uses GONE, so the image takes up no space in the row.
            if (item.getState() == 0) {
                imageView.setVisibility(View.VISIBLE);

            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

}
