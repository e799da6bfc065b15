package com.drabedex.module.video.main;

import android.content.Context;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.widget.adapter.base.BaseListAdapter;
import com.drabedex.module.common.widget.adapter.base.ViewHolder;
import com.drabedex.module.video.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载选择列表：选中状态按播放地址记在 selectedUrls，选中的歌曲在 selectedSongs
 */
public class DownloadAdapter extends BaseListAdapter<SongEntity> {

    public Map<String, Boolean> selectedUrls = new HashMap<>();
    public List<SongEntity> selectedSongs = new ArrayList<>();

    public DownloadAdapter(Context context, List<SongEntity> data, int... layoutIds) {
        super(context, data, layoutIds);
    }

    @Override
    public void bindView(ViewHolder holder, int position, SongEntity item) {
        holder.setText(R.id.tv_down_title, item.getTitle());
        holder.setImageResource(R.id.iv_down_select, selectedUrls.containsKey(item.getPlayurl())
                ? R.drawable.song_select_true : R.drawable.circle_select_all);
    }
}
