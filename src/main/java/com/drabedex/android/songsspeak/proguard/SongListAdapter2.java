package com.drabedex.android.songsspeak.proguard;

import android.content.Context;
import android.view.View;

import com.drabedex.android.songsspeak.R;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.SongEntity;
import com.drabedex.module.main.updateApp.FileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果：点一行从这首开始播放整个结果列表
 */
public class SongListAdapter2 extends ItemAdapter<SongEntity> {

    public SongListAdapter2(Context context, List<SongEntity> items) {
        super(context, items, R.layout.item_song_list);
    }

    @Override
    void bind(View view, final int position, SongEntity item) {
        image(view, R.id.item_img, item.getPic_s(), R.drawable.item_loading1);
        text(view, R.id.item_title, item.getTitle());
        view.findViewById(R.id.down_img).setVisibility(View.GONE);
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        view.findViewById(R.id.status_tv).setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FileModel> files = new ArrayList<>();
                for (SongEntity song : items) {
                    FileModel file = new FileModel();
                    file.setFileid(song.getConid());
                    file.setConid(song.getConid());
                    file.setCatid(song.getCatid());
                    file.setCatName(song.getCatName());
                    file.setName(song.getTitle());
                    file.setImg(song.getPic_s());
                    file.setUrl(song.getPlayurl());
                    file.setStatus(7);
                    files.add(file);
                }
                AppUtils.playFileModels(files, context, position);
            }
        });
    }
}
