/*
 * Drives the home screen. loadSongs reads the update tag and shows stored songs when it is 1;
 * otherwise refresh asks HomeModelImpl to check and download. Every outcome ends in
 * showSongsFromDb, which shows three fixed catids read from the database.
 */
package com.drabedex.module.like.home.contract;

import android.util.Log;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ConfigManager;

import java.util.List;

import org.litepal.crud.DataSupport;

public class HomePresenter implements HomeContract.Presenter {

	private HomeContract.View2 view;
	private HomeModel model;


	public HomePresenter(HomeContract.View2 view) {
		this.view = view;
		this.view.setPresenter(this);
		this.model = new HomeModelImpl();
	}

	@Override
	public void refresh() {
		// 标记为未更新状态
		ConfigManager.getInstance().putInt(AppUtils.buildUpdateTag(3465),0);
		// The tag is cleared before the request, so a failed or interrupted download leaves
		// loadSongs going to the network next time.
		model.checkUpdate(new HomeModel.Callback2() {
			@Override
			public void onSuccess() {
				showSongsFromDb();
			}

			@Override
			public void onFailure(int code, String message) {
				view.showLoading();
				showSongsFromDb();
			}

			@Override
			public void onError(String message) {
				view.showLoading();
				showSongsFromDb();
			}
		});
	}

	@Override
	public void execute() {
		loadSongs();
	}

	public void loadSongs() {
		int update = ConfigManager.getInstance().getInt(AppUtils.buildUpdateTag(3465), 0);
		Log.e("====app_update_data=", "=======MainVipPresenter==" + update);
		if (update == 1) {
			// 从数据库加载
			showSongsFromDb();
		} else {
			// 从接口加载
			refresh();
		}
	}

	private void showSongsFromDb() {
		view.hideLoading();

		// Rows are filtered by catid only, not by category, and ordered by star then conid, both
		// descending.
		List<SongEntity> galleryList = querySongs(3466);
		List<SongEntity> songs01 = querySongs(3467);
		List<SongEntity> songs02 = querySongs(3468);
		view.showSongs(galleryList, songs01, songs02);
	}

	private List<SongEntity> querySongs(int catId) {
		return DataSupport.where("catid = ?", catId+ "").order("star desc, conid desc").find(SongEntity.class);
	}

}
