/*
 * Fetches songs through SongListFetcher when execute runs and shows them in PlaylistView, hiding
 * the loading indicator after the list is handed over; an empty result shows the error state
 * instead.
 */
package com.drabedex.module.main;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.main.repo.SongListFetcher;
import com.drabedex.module.main.repo.impl.SongCatalogRepository;

import java.util.List;

public class PlaylistPresenterImpl implements PlaylistContract.PlaylistPresenter {

    private PlaylistContract.PlaylistView view;

    private SongListFetcher model;

    public PlaylistPresenterImpl(PlaylistContract.PlaylistView view) {
        this.view = view;
        this.view.setPresenter(this);

        model = new SongCatalogRepository();
    }

    @Override
    public void execute() {
        model.loadSongs(new SongListFetcher.SongFetchCallback() {
            @Override
            public void onSuccess(List<SongEntity> songs) {
                view.showSongs(songs);
                view.hideLoading();
            }

            @Override
            public void onEmpty() {
                view.showError();
            }
        });
    }
}
