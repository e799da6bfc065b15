package com.drabedex.module.video.main;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.video.data.VideoListSource;
import com.drabedex.module.video.data.source.VideoListLoader;

import java.util.List;

/**
 * 播放页逻辑：从 VideoListLoader 加载分类列表，结果交给视图
 */
public class VideoPresenterImpl implements VideoContract.VideoPresenter {

    private final VideoContract.VideoView view;
    private final VideoListSource source = new VideoListLoader();

    public VideoPresenterImpl(VideoContract.VideoView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadSongList(int catid) {
        source.load(catid, new VideoListSource.LoadCallback() {
            @Override
            public void onLoaded(List<SongEntity> songList) {
                view.showLoadSuccess();
                view.showSongList(songList);
            }

            @Override
            public void onEmpty() {
                view.showLoadFailed();
            }
        });
    }
}
