/*
 * Pairs a word-info screen with its controller: the presenter loads words for a numeric category
 * id, and the view shows the word list, an error state or the loaded state.
 */
package com.drabedex.module.main;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.WordInfoEntity;

import java.util.List;

public interface WordInfoContract {

    /**
     * 界面控制器
     */
    interface WordInfoPresenter extends Task {
        void loadWords(int catId);
    }

    /**
     * 界面
     */
    interface WordInfoView extends ResultCallback<WordInfoPresenter> {

        /**
         * 展示字词列表
         *
         * @param words 字词列表
         */
        void showWords(List<WordInfoEntity> words);

        void showError();

        void showLoading();


    }

}
