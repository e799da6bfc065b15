/*
 * Loads the two VIP song lists and hands them to the view as one VipSongBundle. loadData reads a
 * stored flag under AppUtils.getUpdateKey(2211). When the flag is 1 it reads both lists from the
 * LitePal database. Otherwise it asks VipSongLoaderImpl for the data. If the cached lists are
 * incomplete, it falls back to the loader until too many misses have been counted.
 */
package com.drabedex.module.like.vip;

import android.util.Log;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.like.list.VipSongLoader;
import com.drabedex.module.like.list.impl.VipSongLoaderImpl;
import com.drabedex.module.like.list.model.VipSongBundle;

import java.util.List;

import org.litepal.crud.DataSupport;

public class MainVipPresenterImpl implements MainVipContract.Presenter {

    private VipSongLoader repository;
    private MainVipContract.View2 view;
    /**
     * Counts cache misses for the life of this presenter and is never reset, so the limit applies
     * across all loadData calls together.
     */
    private int retryCount = 0;

    public MainVipPresenterImpl(MainVipContract.View2 view) {
        this.view = view;
        // The presenter registers itself with the view during construction, so the view can call
        // execute once this constructor returns.
        this.view.setPresenter(this);
        repository = new VipSongLoaderImpl();
    }

    public void requestSongs(){
        // Writes 0 to the flag before asking the loader, so later loadData calls skip the cache
        // until something sets the flag back to 1.
        ConfigManager.getInstance().putInt(AppUtils.getUpdateKey(2211),0);
        repository.loadVipSongs(new VipSongLoader.VipSongCallback() {
            @Override
            public void onLoaded(VipSongBundle data) {
                view.showLoading();
                view.showSongs(data);
            }
            @Override
            public void onEmpty() {
                view.showLoadError();
            }
        });
    }

    @Override
    public void loadData() {
        int app_update_state = ConfigManager.getInstance().getInt(AppUtils.getUpdateKey(2211), 0);
        Log.e("====app_update_data=","=======MainVipPresenter=="+app_update_state);
        //状态为1时读取本地数据库，否则通过加载器获取
        if(app_update_state==1){
            showCachedSongs();
        }else{
           requestSongs();
        }
    }

    /*本地数据不全时重新请求，最多重试3次*/
    private void showCachedSongs(){
        List<SongEntity> topSongs = querySongsByCatId(2212);
        List<SongEntity> secondSongs = querySongsByCatId(2213);
        // Both lists must be non-null and non-empty; if either one is missing, the whole cache
        // read counts as a miss.
        if (topSongs!=null&&topSongs.size()>0&&secondSongs!=null&&secondSongs.size()>0){
            VipSongBundle vipSongBundle = new VipSongBundle();
            vipSongBundle.setSecondList(secondSongs);
            vipSongBundle.setTopList(topSongs);
            view.showLoading();
            view.showSongs(vipSongBundle);
        }else {
            retryCount++;
            // Example: the first miss makes retryCount 1 and the second makes it 2, and each of
            // these requests from the loader; the third makes it 3 and shows the error instead.
            if (retryCount<3){
                requestSongs();
            }else {
                view.showLoadError();
            }
        }
    }

    private List<SongEntity> querySongsByCatId(int catId){
        // The category is fixed at 1, and catId is passed as a string bind argument; conid
        // descending breaks ties between songs with equal star values.
        return DataSupport.where("category = ? and catid = ?", String.valueOf(1), "" + catId).order("star desc, conid desc").find(SongEntity.class);
    }

    @Override
    public void execute() {
        loadData();
    }
}
