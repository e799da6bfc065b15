package com.drabedex.android.songsspeak.proguard;

import android.content.Context;
import android.view.View;

import com.drabedex.android.songsspeak.R;
import com.drabedex.android.songsspeak.domain.DownSave;

import java.util.List;

/**
 * 存储位置，选中的一项（state 0）显示勾
 */
public class DownSaveAdapter extends ItemAdapter<DownSave> {

    public DownSaveAdapter(Context context, List<DownSave> items) {
        super(context, items, R.layout.item_down_save);
    }

    @Override
    void bind(View view, int position, DownSave item) {
        text(view, R.id.item_title, item.getTitle());
        view.findViewById(R.id.down_img).setVisibility(item.getState() == 0 ? View.VISIBLE : View.GONE);
    }
}
