/*
 * Loads the song catalog through SongCatalogFetcher when execute runs, and forwards the result to
 * ChartView.
 */
package com.drabedex.module.main;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.main.repo.SongCatalogFetcher;
import com.drabedex.module.main.repo.impl.MainSongImpl;

import java.util.List;

public class ChartPresenterImpl implements ChartContract.ChartPresenter {

    private ChartContract.ChartView view;

    private SongCatalogFetcher model;

    public ChartPresenterImpl(ChartContract.ChartView view) {
        this.view = view;
        // The view receives this presenter through setPresenter while the presenter is still being
        // built.
        this.view.setPresenter(this);

        model = new MainSongImpl();
    }

    @Override
    public void execute() {
        // Success passes the songs to showSongs and only then calls showLoading; an empty result
        // calls showError alone, so any list already shown stays in place.
        model.loadCatalog(new SongCatalogFetcher.SongCatalogCallback() {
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
