package com.drabedex.android.songsspeak.proguard;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabedex.android.songsspeak.R;
import com.drabedex.android.songsspeak.domain.SongEntity;

import java.util.List;

/**
 * 歌曲列表：行 View 的 tag 为 ViewHolder（下载按钮、进度条、状态文字）
 */
public class SongListAdapter extends ItemAdapter<SongEntity> {

    public static class ViewHolder {
        public View downloadView;
        public ProgressBar progressBar;
        public TextView statusText;
    }

    public SongListAdapter(Context context, List<SongEntity> items) {
        super(context, items, R.layout.item_song_list);
    }

    @Override
    void bind(View view, int position, SongEntity item) {
        if (view.getTag() == null) {
            ViewHolder holder = new ViewHolder();
            holder.downloadView = view.findViewById(R.id.down_img);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            holder.statusText = (TextView) view.findViewById(R.id.status_tv);
            view.setTag(holder);
        }
        image(view, R.id.item_img, item.getPic_s(), R.drawable.item_loading1);
        text(view, R.id.item_title, item.getTitle());
    }
}
