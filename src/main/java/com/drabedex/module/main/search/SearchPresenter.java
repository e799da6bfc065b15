/*
 * Connects SearchActivity's view interface to a SongSearchImpl model. execute fetches the hot
 * words, search fetches results for a title, and each model callback becomes a pair of view calls.
 * On success the list method runs before the state method, so the list is filled before the
 * progress views are hidden. An empty response calls showRetry for a search but showLoadError for
 * hot words, and only the former lets the user retry by tapping.
 */
package com.drabedex.module.main.search;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.main.repo.SongQueryApi;
import com.drabedex.module.main.repo.impl.SongSearchImpl;

import java.util.List;

public class SearchPresenter implements SearchContract.Presenter {

    private SearchContract.View2 view;
    private SongQueryApi model;

    public SearchPresenter(SearchContract.View2 view) {
        this.view = view;
        // setPresenter runs before model is assigned, so the view must not call back into the
        // presenter from setPresenter.
        this.view.setPresenter(this);

        this.model = new SongSearchImpl();
    }


    @Override
    public void execute() {
        requestHotWords();
    }

    /**
     * 发送查询请求
     */
    @Override
    public void search(String title) {
        model.loadSongsByCat(title, new SongQueryApi.SongQueryCallback() {
            @Override
            public void onSuccess(List<SongEntity> data) {
                view.showSearchResults(data);
                view.showIdle();
            }

            @Override
            public void onEmpty() {
                view.showRetry();
            }
        });
    }


    public void requestHotWords() {
        model.loadSongs(new SongQueryApi.SongQueryCallback() {
            @Override
            public void onSuccess(List<SongEntity> data) {
                view.showHotWords(data);

                view.showContent();

            }

            @Override
            public void onEmpty() {
                view.showLoadError();

            }
        });
    }
}
