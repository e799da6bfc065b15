/*
 * Drives the VIP view from VipDataLoaderImpl, using an update tag in ConfigManager as the switch
 * between network and database. loadData reads the tag for type: 1 serves stored rows through
 * loadCached, anything else calls loadSongs. loadSongs clears the tag to 0 and starts a request
 * whose callbacks update the view. A database miss in loadCached falls back to loadSongs, limited
 * by a retry counter held by the presenter.
 */
package com.drabedex.module.like.vip2;

import android.util.Log;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.like.list.model.VipSongBundle;

import java.util.List;

import org.litepal.crud.DataSupport;

public class VipPresenterImpl implements VipContract.VipPresenter {

    private VipContract.VipView view;
    private VipDataLoaderImpl loader;
    /**
     * Counts database misses in loadCached for the presenter's lifetime; no code here resets it.
     */
    private int retryCount = 0;

    /**
     * Hands itself to the view before creating the loader.
     */
    public VipPresenterImpl(VipContract.VipView view) {
        this.view = view;
        view.setPresenter(this);
        loader = new VipDataLoaderImpl();

    }

    public void loadSongs(int type, int catid, String kVideoList, String versionKey, String listUrl) {
        // Clearing the tag first means that if this request ends without saving, the next loadData
        // goes to the network again.
        ConfigManager.getInstance().put(AppUtils.buildUpdateTag(type), 0);
        // onLoaded hides the loading state before showing songs; onEmpty shows the empty state
        // without calling hideLoading.
        loader.requestSongs(new VipDataLoader.LoadCallback() {
            @Override
            public void onLoaded(VipSongBundle bundle, List<SongEntity> list) {
                   view.hideLoading();
                   view.showSongs(bundle, list);
            }

            @Override
            public void onEmpty() {
                view.showEmpty();
            }
        }, type, catid, kVideoList, versionKey, listUrl);
    }

    public void loadData(int type, int catid, String kVideoList, String versionKey, String listUrl) {
        int well_store = ConfigManager.getInstance().getInt(AppUtils.buildUpdateTag(type), 0);
        Log.e("====app_update_data=", "=======MainVipPresenter==" + well_store);
        if (well_store == 1) {
            loadCached(type ,catid, kVideoList, versionKey, listUrl);
        } else {
            loadSongs(type, catid, kVideoList, versionKey, listUrl);
        }
    }

    /**
     * Goes through the same tag check as loadData, so it reads the database when the tag is 1
     * rather than forcing a download.
     */
    public void refresh(int type, int catid, String kVideoList, String versionKey, String listUrl) {
        loadData(type, catid, kVideoList, versionKey, listUrl);
    }

    private void loadCached(int type, int catId, String kVideoList, String versionKey, String listUrl) {
        List<SongEntity> cached = queryCategorySongs(catId);
        if (cached != null && cached.size() > 0) {
            VipSongBundle bundle = new VipSongBundle();
            bundle.setTopList(cached);
            view.hideLoading();
            // The cached list is passed both as the top list and as the second argument, while the
            // loader path passes null there.
            view.showSongs(bundle, cached);
        } else {
            // The first and second misses retry the network; the third and later misses show the
            // empty state.
            retryCount++;
            if (retryCount < 3) {
                loadSongs(type, catId, kVideoList, versionKey, listUrl);
            } else {
                view.showEmpty();
            }
        }
    }


    /**
     * Category 1 matches the value VipDataLoaderImpl writes, so this reads the rows that loader
     * saves.
     */
    private List<SongEntity> queryCategorySongs(int categoryId) {
       return DataSupport.where("category = ? and catid = ?", String.valueOf(1), "" + categoryId)
                .order("star desc, conid desc").find(SongEntity.class);
    }
}
