/*
 * Loads word entries for a category through WordListFetcher and reports the outcome to
 * WordInfoView. execute does nothing, so work starts only when the view calls loadWords.
 */
package com.drabedex.module.main;

import com.drabedex.module.common.bean.WordInfoEntity;
import com.drabedex.module.main.repo.WordListFetcher;
import com.drabedex.module.main.repo.impl.WordInfoImpl;

import java.util.List;

public class WordInfoPresenterImpl implements WordInfoContract.WordInfoPresenter {

    private WordInfoContract.WordInfoView view;

    private WordListFetcher model;

    public WordInfoPresenterImpl(WordInfoContract.WordInfoView view) {
        this.view = view;
        this.view.setPresenter(this);
        model = new WordInfoImpl();
    }

    @Override
    public void execute() {

    }

    @Override
    public void loadWords(int catId) {
        model.loadWords(catId, new WordListFetcher.WordListCallback() {
            @Override
            public void onSuccess(List<WordInfoEntity> words) {
                view.showWords(words);
                view.showLoading();
            }

            @Override
            public void onEmpty() {
                view.showError();
            }
        });
    }

}
