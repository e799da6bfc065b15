package com.drabedex.android.songsspeak.proguard;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.drabedex.android.songsspeak.R;
import com.drabedex.module.main.updateApp.FileModel;

import java.util.List;

/**
 * 播放界面的播放列表：正在播放的一行高亮，已下载的标出
 */
public class FileListAdapter extends ItemAdapter<FileModel> {
    public List<FileModel> fileList;
    private int selectedPosition = -1;

    public FileListAdapter(Context context, List<FileModel> fileList) {
        super(context, fileList, R.layout.item_play_list);
        this.fileList = fileList;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    void bind(View view, int position, FileModel item) {
        TextView title = (TextView) view.findViewById(R.id.item_title);
        title.setText(item.getName());
        title.setTextColor(ContextCompat.getColor(context, position == selectedPosition ? R.color.title_click_color : R.color.white));
        view.findViewById(R.id.down_ok).setVisibility(item.getProgress() == 100 ? View.VISIBLE : View.GONE);
    }
}
