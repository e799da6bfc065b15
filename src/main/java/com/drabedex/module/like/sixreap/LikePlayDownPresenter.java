/*
 * Loads songs for a category into a SongPageData and reports to the view. loadData reads a
 * per-category update value from ConfigManager. With a value of 1 it reads local LitePal tables;
 * otherwise it asks SongListLoader. The local path turns each child category into one page and
 * falls back to songs filed directly under the category. When nothing is found it goes to the
 * loader, and after repeated empty results it reports an error.
 */
package com.drabedex.module.like.sixreap;

import android.util.Log;

import com.drabedex.module.common.bean.AgeEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.like.sixreap.list.ListLoader;
import com.drabedex.module.like.sixreap.list.bean.SongPageData;
import com.drabedex.module.like.sixreap.list.model.SongListLoader;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

public class LikePlayDownPresenter implements LikePlayDownContract.Presenter {

    private ListLoader songSource;
    private LikePlayDownContract.View2 view;
    private int catId = 0;
    /**
     * Counts empty local lookups for the life of this presenter instance; it is never reset.
     */
    private int retryCount = 0;

    public LikePlayDownPresenter(LikePlayDownContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        this.songSource = new SongListLoader();
    }

    public void requestSongGroups(final int catid) {
        songSource.loadList(new ListLoader.ListCallback() {
            @Override
            public void onLoaded(SongPageData songGroups) {
                // Both outcomes report through the same view methods as the local path. An empty
                // result goes straight to showLoadError, with no retry.
                LikePlayDownPresenter.this.view.showLoading();
                LikePlayDownPresenter.this.view.showSongGroups(songGroups);
            }

            @Override
            public void onEmpty() {
                LikePlayDownPresenter.this.view.showLoadError();
            }

        }, catid);
    }

    private void queryAgeEntities(int parentid, FindMultiCallback callback) {
        // Asynchronous. Child category rows are returned highest "orders" first, which decides
        // which child becomes which page.
        DataSupport.where("parentid in (?)", parentid + "").order("orders desc").findAsync(AgeEntity.class).listen(callback);
    }

    @Override
    public void execute() {

    }

    void loadCategories(final int flag) {
        // Any other flag leaves catId at its previous value, 0 on a new presenter.
        if (flag == 1) catId = 2362;
        else if (flag == 2) catId = 2371;
        else if (flag == 3) catId = 2367;
        else if (flag == 4) catId = 2372;
        else if (flag == 5) catId = 2373;
        queryAgeEntities(catId, new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                SongPageData songGroups = new SongPageData();
                int end;
                List<SongEntity> songs;
                if (t != null && t.size() > 0) {
                    int pos = 0;
                    end = t.size();
                    for (int i = pos; i < end; i++) {
                        AgeEntity unit = (AgeEntity) t.get(i);
                        songs = querySongs(unit.getCatid());
                        if (songs != null && songs.size() > 0) {
                            // Child index 0 fills the first page and index 1 the second. Every
                            // later index writes page three, so with four children the songs of
                            // index 3 win there. A child with no songs leaves its page unset.
                            if (i == pos) {
                                songGroups.setChildSongData(songs);
                            } else if (i == 1) {
                                songGroups.setPageTwoData(songs);
                            } else {
                                songGroups.setPageThreeData(songs);
                            }
                        }
                    }
                    // Even when no child had songs, this still reports a page, and the view
                    // ignores a page with no first-page data.
                    view.showLoading();
                    view.showSongGroups(songGroups);
                } else {
                    List directSongs = querySongs(catId);
                    if (directSongs != null && directSongs.size() > 0) {
                        songGroups.setChildSongData(directSongs);
                        view.showLoading();
                        view.showSongGroups(songGroups);
                    } else {
                        retryCount++;
                        // Retries go to the loader. Three empty results in a row (count reaching
                        // 3) end in showLoadError instead.
                        if (retryCount < 3) {
                            requestSongGroups(flag);
                        } else {
                            view.showLoadError();
                        }
                    }
                }
            }
        });
    }

    private List<SongEntity> querySongs(int catId) {
        // A synchronous query for songs with category "0" in the given catid, highest star first.
        // It runs inside the async callback above.
        return DataSupport.where("category = ? and catid = ?", "0", catId + "").order("star desc").find(SongEntity.class);
    }

    @Override
    public void loadData(int flag) {
        // This read with 2362 is the value kept when the flag matches none of 1 to 5.
        int update = ConfigManager.getInstance().getInt(AppUtils.getUpdateKey(2362), 0);
        if (flag == 1) {
            update = ConfigManager.getInstance().getInt(AppUtils.getUpdateKey(2362), 0);
        } else if (flag == 2) {
            update = ConfigManager.getInstance().getInt(AppUtils.getUpdateKey(2371), 0);
        } else if (flag == 3) {
            update = ConfigManager.getInstance().getInt(AppUtils.getUpdateKey(2367), 0);
        } else if (flag == 4) {
            update = ConfigManager.getInstance().getInt(AppUtils.getUpdateKey(2372), 0);
        } else if (flag == 5) {
            update = ConfigManager.getInstance().getInt(AppUtils.getUpdateKey(2373), 0);
        }
        Log.e("====app_update_data=", "=========" + update);
        // Only a stored value of exactly 1 selects the local database; 0, the default for a
        // missing key, and anything else use the loader.
        if (update == 1) {
            loadCategories(flag);
        } else {
            requestSongGroups(flag);
        }
    }

    public void start(int flag) {
        loadData(flag);
    }
}
