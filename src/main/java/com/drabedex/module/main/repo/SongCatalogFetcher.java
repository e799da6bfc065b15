/*
 * Declares an asynchronous catalog load that reports either a list of SongEntity rows or an empty
 * result, with no error outcome.
 */
package com.drabedex.module.main.repo;

import com.drabedex.module.common.bean.SongEntity;

import java.util.List;

public interface SongCatalogFetcher {
    void loadCatalog(SongCatalogCallback callback);

    interface SongCatalogCallback {
        void onSuccess(List<SongEntity> data);

        void onEmpty();
    }
}
