/*
 * Shows one tag's songs. checkAndLoad shows stored rows at once when the update tag is 1;
 * otherwise it asks StudyModelImpl to check and download, and every outcome ends in displaySongs.
 */
package com.drabedex.module.like.list2;

import android.util.Log;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ConfigManager;

import java.util.List;

import org.litepal.crud.DataSupport;

public class StudyPresenter implements StudyContract.Presenter {

	private StudyContract.View2 view;
	private StudyModel model;


	public StudyPresenter(StudyContract.View2 view) {
		this.view = view;
		this.view.setPresenter(this);
		this.model = new StudyModelImpl();
	}

	@Override
	public void loadSongs(int tagId) {
		checkAndLoad(tagId);
	}

	public void checkAndLoad(int tagId) {
		int update = ConfigManager.getInstance().getInt(AppUtils.buildUpdateTag(tagId), 0);
		Log.e("====app_update_data=", "=======MainVipPresenter==" + update);
		if (update == 1) {
			// 从数据库加载
			displaySongs(tagId);
		} else {
			// On failure or error hideLoading runs first, then displaySongs calls showLoading
			// before showing whatever rows are stored.
			model.checkUpdate(tagId, new StudyModel.Callback2() {
				@Override
				public void onSuccess() {
					displaySongs(tagId);
				}

				@Override
				public void onFailure(int code, String message) {
					view.hideLoading();
					displaySongs(tagId);
				}

				@Override
				public void onError(String message) {
					view.hideLoading();
					displaySongs(tagId);
				}
			});
		}

	}

	private int retryCount = 0;

	/**
	 * Shows rows with category 1 and catid equal to tagId, highest star then highest conid. An
	 * empty result is still passed to the view.
	 */
	private void displaySongs(int tagId) {
		view.showLoading();
		List<SongEntity> songEntities = querySongs(tagId);
		view.showSongs(songEntities);
	}

	private List<SongEntity> querySongs(int catId) {
		return DataSupport.where("category = ? and catid = ?", String.valueOf(1), catId + "").order("star desc, conid desc").find(SongEntity.class);
	}

	@Override
	public void execute() {

	}
}
