package com.drabedex.android.songsspeak.proguard;

import android.content.Context;
import android.view.View;

import com.drabedex.android.songsspeak.R;
import com.drabedex.module.main.updateApp.FileModel;

import java.util.List;

/**
 * 已下载的歌（封面、名字）
 */
public class FinishedSongAdapter extends ItemAdapter<FileModel> {

    public FinishedSongAdapter(Context context, List<FileModel> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    void bind(View view, int position, FileModel item) {
        image(view, R.id.item_img, item.getImg(), R.drawable.item_loading1);
        text(view, R.id.item_title, item.getName());
        view.findViewById(R.id.down_img).setVisibility(View.GONE);
    }
}
