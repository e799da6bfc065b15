/*
 * Loads the screen's songs either from the local LitePal table or from the remote SongListLoader,
 * chosen by a stored update flag per screen kind. requestSongs reads the flag: a value of 1 runs
 * loadSongs, which queries three category ids and splits the rows into topic, popular and category
 * lists. Any other value runs fetchSongs, which resets the flag to 0 and asks the remote loader.
 * Both paths deliver to showSongs when refresh is true, otherwise to showMoreSongs, and then call
 * showLoading. The cat id fields and retryCount are shared across calls.
 */
package com.drabedex.module.like.songanimatorstudy;

import android.util.Log;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.like.songanimatorstudy.loader.SongListLoader;
import com.drabedex.module.like.songanimatorstudy.loader.impl.SongListLoaderImpl;
import com.drabedex.module.like.songanimatorstudy.loader.model.SongListData;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

public class SongAnimatorStudyPresenter implements SongAnimatorStudyContract.Presenter {

    private SongAnimatorStudyContract.View2 view;
    private SongListLoader model;

    private int firstCatId = 0;
    private int secondCatId = 0;
    private int thirdCatId = 0;

    /**
     * Never reset. It counts empty local queries over the presenter's whole life, not per request.
     */
    private int retryCount = 0;

    public SongAnimatorStudyPresenter(SongAnimatorStudyContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        this.model = new SongListLoaderImpl();
    }

    @Override
    public void execute() {

    }

    /**
     * Rows matching any of the three ids come back ordered by star, then conid, both descending.
     * Splitting keeps that order inside each list.
     */
    private void querySongs(int catid1, int catid2, int catid3, FindMultiCallback callback) {
        DataSupport.where("catid in (?, ?, ?)", "" + catid1, "" + catid2, "" + catid3)
                .order("star desc, conid desc")
                .findAsync(SongEntity.class)
                .listen(callback);
    }

    void loadSongs(final boolean refresh, int type) {
        final List<SongEntity> topicData = new ArrayList<SongEntity>();
        final List<SongEntity> popularData = new ArrayList<SongEntity>();
        final List<SongEntity> categoryData = new ArrayList<SongEntity>();
        // For a kind outside 1 to 3, the ids keep their previous values, which start at 0.
        if (type == 1) {
            firstCatId = 2200;
            secondCatId = 2201;
            thirdCatId = 2700;
        } else if (type == 2) {
            firstCatId = 2207;
            secondCatId = 2209;
            thirdCatId = 2702;
        } else if (type == 3) {
            firstCatId = 2208;
            secondCatId = 2210;
            thirdCatId = 2701;
        }
        querySongs(firstCatId, secondCatId, thirdCatId, new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                if (t != null && t.size() > 0) {
                    // A row whose catid matches none of the three ids is dropped. Each row goes to
                    // at most one list, tested in first, second, third order.
                    for (SongEntity entity : (List<SongEntity>) t) {
                        if (entity.getCatid() == firstCatId) {
                            topicData.add(entity);
                        } else if (entity.getCatid() == secondCatId) {
                            popularData.add(entity);
                        } else if (entity.getCatid() == thirdCatId) {
                            categoryData.add(entity);
                        }
                    }

                    SongListData data = new SongListData();
                    data.setCategoryData(categoryData);
                    data.setTopicData(topicData);
                    data.setPopularData(popularData);

                    if (refresh) {
                        view.showSongs(data);
                    } else {
                        view.showMoreSongs(data);
                    }
                    view.showLoading();
                } else {
                    // An empty or null result falls back to the remote loader. Counting from 0,
                    // the first and second empty results call fetchSongs, and the third reports a
                    // load error.
                    retryCount++;
                    if (retryCount < 3) {
                        fetchSongs(refresh, type);
                    } else {
                        view.showLoadError();
                    }
                }
            }
        });
    }

    public void fetchSongs(boolean refresh, int type) {
        // reset the stored update flag
        if (type == 1) {
            ConfigManager.getInstance().putInt(AppUtils.buildUpdateTag(2199), 0);
        } else if (type == 2) {
            ConfigManager.getInstance().putInt(AppUtils.buildUpdateTag(2205), 0);
        } else if (type == 3) {
            ConfigManager.getInstance().putInt(AppUtils.buildUpdateTag(2206), 0);
        }

        // Results go to the view in the same shape as the local path. onEmpty reports an error
        // only on refresh, so an empty non-refresh load leaves the view unchanged.
        model.load(new SongListLoader.LoadCallback() {
            @Override
            public void onLoaded(SongListData songListData) {
                if (refresh) {
                    view.showSongs(songListData);
                } else {
                    view.showMoreSongs(songListData);
                }
                view.showLoading();
            }

            @Override
            public void onEmpty() {
                if (refresh) {
                    view.showLoadError();
                }
            }
        }, type);
    }

    public void requestSongs(boolean refresh, int type) {
        // The tag for 2199 is the default, so a kind outside 1 to 3 is decided by kind 1's flag.
        int isUpdate = ConfigManager.getInstance().getInt(AppUtils.buildUpdateTag(2199), 0);
        if (type == 1) {
            isUpdate = ConfigManager.getInstance().getInt(AppUtils.buildUpdateTag(2199), 0);
        } else if (type == 2) {
            isUpdate = ConfigManager.getInstance().getInt(AppUtils.buildUpdateTag(2205), 0);
        } else if (type == 3) {
            isUpdate = ConfigManager.getInstance().getInt(AppUtils.buildUpdateTag(2206), 0);
        }
        Log.e("====app_update_data=", "=========" + isUpdate);
        if (isUpdate == 1) {
            loadSongs(refresh, type);
        } else {
            fetchSongs(refresh, type);
        }
    }

    /**
     * The first load always counts as a refresh.
     */
    public void start(int type) {
        requestSongs(true, type);
    }
}
