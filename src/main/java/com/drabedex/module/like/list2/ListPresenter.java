/*
 * Presents the four-category list. checkAndRequest reads the update tag for tagId and shows stored
 * rows when it is 1; otherwise requestLists clears the tag and asks ListModelImpl to check the
 * version and load. Results go straight to the view, and onFailure only hides the loading state.
 */
package com.drabedex.module.like.list2;

import android.util.Log;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.like.list.model.VipSongBundle;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ListPresenter implements ListContract.Presenter {

	private ListContract.View2 view;
	private ListModel model;


	public ListPresenter(ListContract.View2 view) {
		this.view = view;
		this.view.setPresenter(this);
		this.model = new ListModelImpl();
	}

	/**
	 * The tag is set to 0 first; ListModelImpl sets it back to 1 only after a successful download.
	 */
	public void requestLists(int tagId, int id1, int id2, int id3, int id4, String versionPath, String key, String listPath) {
		// 标记为未更新状态
		ConfigManager.getInstance().putInt(AppUtils.buildUpdateTag(tagId), 0);
		//先检测版本，不一致获取数据并存储，一致就不处理
		model.requestSongs(new ListModel.Callback2() {
			@Override
			public void onSuccess(VipSongBundle vipSongs, List<SongEntity> fourthList) {
				// hideLoading comes right before showSongs on success.
				view.hideLoading();
				view.showSongs(vipSongs, fourthList);
			}

			@Override
			public void onFailure() {
				view.hideLoading();
			}
		}, tagId, id1, id2, id3, id4, versionPath, key, listPath);
	}

	/**
	 * Shared by every call on this presenter whatever the tagId, and never reset, so the retry
	 * limit counts all empty database reads together.
	 */
	private int retryCount = 0;

	public void checkAndRequest(int tagId, int id1, int id2, int id3, int id4, String versionPath, String key, String listPath) {
		//判断更新
		int update = ConfigManager.getInstance().getInt(AppUtils.buildUpdateTag(tagId), 0);
		Log.e("====app_update_data=", "=======MainVipPresenter==" + update);
		if (update == 1) {
			// 从数据库加载
			showSongsFromDb(tagId, id1, id2, id3, id4, versionPath, key, listPath);
		} else {
			// 从接口加载
			requestLists(tagId, id1, id2, id3, id4, versionPath, key, listPath);
		}

	}

	public void reload(int tagId, int id1, int id2, int id3, int id4, String versionPath, String key, String listPath) {
		checkAndRequest(tagId, id1, id2, id3, id4, versionPath, key, listPath);
	}

	/**
	 * Reached only when the tag is 1. All four categories must have rows for the view to get a
	 * bundle.
	 */
	private void showSongsFromDb(int tagId, int id1, int id2, int id3, int id4, String versionPath, String key, String listPath) {
		List<SongEntity> songEntitys1 = querySongs(id1);
		List<SongEntity> songEntitys2 = querySongs(id2);
		List<SongEntity> songEntitys3 = querySongs(id3);
		List<SongEntity> songEntitys4 = querySongs(id4);
		if (songEntitys1 != null && songEntitys1.size() > 0
				&& songEntitys2 != null && songEntitys2.size() > 0
				&& songEntitys3 != null && songEntitys3.size() > 0
				&& songEntitys4 != null && songEntitys4.size() > 0) {
			VipSongBundle vipSongs = new VipSongBundle();
			vipSongs.setSecondList(songEntitys2);
			vipSongs.setTopList(songEntitys1);
			vipSongs.setThirdList(songEntitys3);
			vipSongs.setFifthList(songEntitys4);
			view.hideLoading();
			view.showSongs(vipSongs, vipSongs.getFourthList());
		} else {
			// 数据库为空时最多重新请求两次
			retryCount++;
			// The count rises before the check. The first empty read makes it 1 and requests
			// again, the second makes it 2 and requests again, and the third makes it 3 and only
			// hides loading.
			if (retryCount < 3) {
				requestLists(tagId, id1, id2, id3, id4, versionPath, key, listPath);
			} else {
				view.hideLoading();
			}
		}
	}

	/**
	 * Category is fixed at 1, matching the category ListModelImpl stamps on saved rows.
	 */
	private List<SongEntity> querySongs(int catId) {
		return DataSupport
				.where("category = ? and catid = ?", 1 + "", catId + "")
				.order("star desc, conid desc")
				.find(SongEntity.class);
	}
}
