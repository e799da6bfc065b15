/*
 * Callback contract for loading a song page by list type, reporting either the loaded data or that
 * nothing is available.
 */
package com.drabedex.module.like.sixreap.list;

import com.drabedex.module.like.sixreap.list.bean.SongPageData;

public interface ListLoader {
    public interface ListCallback {
        void onLoaded(SongPageData data);
        void onEmpty();
    }

    void loadList(ListCallback callback, int listType);
}
