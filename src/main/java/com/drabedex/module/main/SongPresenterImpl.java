/*
 * Loads songs through SongListLoader when execute runs, and forwards the outcome to SongView.
 */
package com.drabedex.module.main;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.main.repo.SongListLoader;
import com.drabedex.module.main.repo.impl.SongListRepository;

import java.util.List;

public class SongPresenterImpl implements SongContract.SongPresenter {

    private SongContract.SongView view;

    private SongListLoader model;

    public SongPresenterImpl(SongContract.SongView view) {
        this.view = view;
        // setPresenter gives the view this instance while the presenter is still being built.
        this.view.setPresenter(this);

        model = new SongListRepository();
    }

    @Override
    public void execute() {
        // Success shows the songs and then calls showLoading; an empty result only calls
        // showError, so earlier songs stay on screen.
        model.loadSongs(new SongListLoader.SongListCallback() {
            @Override
            public void onSuccess(List<SongEntity> songs) {
                view.showSongs(songs);
                view.showLoading();
            }

            @Override
            public void onEmpty() {
                view.showError();
            }
        });
    }
}
