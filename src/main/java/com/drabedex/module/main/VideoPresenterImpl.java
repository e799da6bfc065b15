package com.drabedex.module.main;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.video.data.VideoListSource;
import com.drabedex.module.video.data.source.VideoListLoader;

import java.util.List;

/**
 * 旧版播放页控制器：分类的歌曲由 VideoListLoader 加载（按列表版本更新，否则用缓存）
 */
public class VideoPresenterImpl implements VideoPresenter {

    private final PlaybackView view;
    private final VideoListSource source = new VideoListLoader();

    public VideoPresenterImpl(PlaybackView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Does nothing. Only loadSongs starts a request.
     */
    @Override
    public void start() {
    }

    @Override
    public void loadSongs(int parent) {
        view.onLoadStarted();
        source.load(parent, new VideoListSource.LoadCallback() {
            @Override
            public void onLoaded(List<SongEntity> songList) {
                view.onLoadFinished();
                view.showSongs(songList);
            }

            @Override
            public void onEmpty() {
                view.onLoadFinished();
            }
        });
    }
}
