/*
 * Loads the songs of one category id from either the LitePal database or SongListLoaderImpl. The
 * choice depends on the stored flag under AppUtils.getUpdateKey(catid). On both paths a non-empty
 * result calls showSongs and then showContent, and anything else calls showEmpty. Work starts only
 * through loadSongs, because execute is empty.
 */
package com.drabedex.module.like.widget;

import android.util.Log;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.like.list.SongListLoader;
import com.drabedex.module.like.list.impl.SongListLoaderImpl;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

public class DzTntnPresenterImpl implements DzTntnContract.DzTntnPresenter {

    private DzTntnContract.DzTntnView view;
    private SongListLoader repository;

    public DzTntnPresenterImpl(DzTntnContract.DzTntnView view) {
        this.view = view;
        // The presenter registers itself with the view, which keeps it as its presenter.
        view.setPresenter(this);
        repository = new SongListLoaderImpl();
    }

    private void loadFromNetwork(int catid) {
        repository.loadSongs(catid, new SongListLoader.SongListCallback() {
            @Override
            public void onLoaded(List<SongEntity> songs) {
                // A null or empty list passed to onLoaded is treated the same as onEmpty.
                if (songs != null && songs.size() > 0) {
                    view.showSongs(songs);
                    view.showContent();
                } else {
                    view.showEmpty();
                }
            }

            @Override
            public void onEmpty() {
                view.showEmpty();
            }
        });
    }

    private void loadFromDb(int catid) {
        Log.e("====","====11====");
        Log.e("=======function===","=======catid111==" + catid);
        // This query runs asynchronously, and the callback fires later. It filters only on catid,
        // not on category, and orders by star and then conid, both descending.
        DataSupport.where("catid = ?", "" + catid).order("star desc, conid desc").findAsync(SongEntity.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                if (t != null && t.size() > 0) {
                    Log.e("=======function===","=======catid222==" + catid);
                    // The unchecked cast holds because the query asked for SongEntity.class.
                    view.showSongs((List<SongEntity>) t);
                    view.showContent();
                } else {
                    view.showEmpty();
                }
            }
        });
    }

    public void loadSongs(int catid) {
        // The flag key depends on catid, so catid 2211 reads the same flag MainVipPresenterImpl
        // uses. Unlike that class, this one never writes the flag back.
        int app_update_state = ConfigManager.getInstance().getInt(AppUtils.getUpdateKey(catid), 0);
        Log.e("====app_update_data=","=======module_video=="+app_update_state);
        //状态为1时读取本地数据库，否则通过加载器获取
        if(app_update_state==1){
            loadFromDb(catid);
        }else{
            loadFromNetwork(catid);
        }
    }

    /**
     * Loading is driven by loadSongs, not by execute.
     */
    @Override
    public void execute() {

    }
}
