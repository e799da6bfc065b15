/*
 * Shows the recently played list and lets the user clear it. loadData sets the title and calls
 * refreshList, which reloads recentFiles from AppUtils.getRecentFiles and binds a new
 * FavoriteAdapter to the list view. Files that AppUtils reports as downloaded get progress 100.
 * The delete icon asks for confirmation, then deletes rows with states 2 through SongDao and
 * empties the adapter's items in place.
 */
package com.drabedex.android.songsspeak;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.module.main.updateApp.FileModel;
import com.drabedex.android.songsspeak.proguard.FavoriteAdapter;
import com.drabedex.android.songsspeak.proguard.SongDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频文件列表
 */
public class RecentlyPlayActivity extends BaseActivity {
	ImageView backImage, deleteImage;
	TextView   titleText;
	ListView listView;
	Context context;
	FavoriteAdapter adapter;
	/**
	 * Reused list: loadFiles clears and refills it, and refreshList passes it to each new adapter.
	 */
	List<FileModel> recentFiles = new ArrayList<FileModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_recently);
		context = this;
		initViews();
		loadData();
		bindListeners();
	}
	

	@Override
	protected void initViews() {
		titleText=(TextView)findViewById(R.id.tv_title);
		backImage = (ImageView)findViewById(R.id.back_img);
		deleteImage = (ImageView)findViewById(R.id.del_img);
		listView = (ListView)findViewById(R.id.listview);
	}

	@Override
	protected void loadData() {
		backImage.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("\u6700\u8fd1\u64ad\u653e");
		refreshList();
	}

	@Override
	protected void bindListeners() {
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		deleteImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						RecentlyPlayActivity.this);
				builder.setTitle("\u63d0\u793a");
				builder.setMessage("\u662f\u5426\u6e05\u7a7a\u6700\u8fd1\u64ad\u653e");

				builder.setNegativeButton("\u53d6\u6d88",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.setPositiveButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Deletes the stored rows first, then clears the adapter's items
								// and notifies it, so the list empties without being reloaded.
								SongDao.deleteByStates(context, 2);
	        					adapter.items.clear();
	        					adapter.notifyDataSetChanged();
							}
						});

				builder.create();
				builder.show();
			}
		});
	}

	/**
	 * Builds a new adapter each time rather than notifying the old one.
	 */
	public void refreshList() {
		loadFiles();
		adapter = new FavoriteAdapter(context, recentFiles);
		listView.setAdapter(adapter);
	}

	void loadFiles() {
		recentFiles.clear();
		List<FileModel> tempFiles = AppUtils.getRecentFiles(context);
		for (FileModel file : tempFiles) {
			// Only downloaded files are set to progress 100; the rest keep the progress that
			// getRecentFiles gave them.
			if(AppUtils.isDownloaded(context, file))
				file.setProgress(100);
			recentFiles.add(file);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
