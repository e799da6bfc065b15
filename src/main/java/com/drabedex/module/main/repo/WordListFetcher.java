/*
 * Declares an asynchronous load of WordInfoEntity rows for an integer category id, reported as a
 * list or as empty. No error outcome exists.
 */
package com.drabedex.module.main.repo;

import com.drabedex.module.common.bean.WordInfoEntity;

import java.util.List;

public interface WordListFetcher {
    void loadWords(int catId, WordListCallback callback);

    interface WordListCallback {
        void onSuccess(List<WordInfoEntity> list);

        void onEmpty();
    }
}
