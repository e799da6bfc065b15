/*
 * Shows the song list and keeps it in step with a background data load and with per-song download
 * progress. While the fragment is resumed, dataRefreshRunnable polls the stored "main_data" state
 * every refreshDelay ms and hands it to handler, which switches between the loading view, the
 * failed view with a retry button and the loaded list. onResume broadcasts the current songs to
 * the download service. DownloadReceiver, registered from onStart to onStop, matches progress
 * broadcasts to rows by play URL and redraws only visible rows.
 */
package com.drabedex.android.songsspeak.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabedex.android.songsspeak.R;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.AgeEntity;
import com.drabedex.android.songsspeak.domain.SongEntity;
import com.drabedex.android.songsspeak.down.ServiceSongData;
import com.drabedex.android.songsspeak.internal.util.LogUtil;
import com.drabedex.android.songsspeak.proguard.SongListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲列表
 */
public class FragmentPage1 extends Fragment{
	TextView downloadNameText,resetDownloadButton;
	View rootView;
	List<SongEntity> songs;
	ListView listView;
	SongListAdapter adapter;
	Context context;
	LinearLayout noTextLayout;
	View headerView;
	/**
	 * Set by message 3; once true, the polling runnable keeps rescheduling but stops reading the
	 * state.
	 */
	boolean dataLoaded;
	int dataState = 0;
	/**广播*/
	DownloadReceiver receiver;
	String logTag = "==FragmentPage1==";
	/** 刷新间隔3秒*/
	int refreshDelay = 3000;
	/**
	 * Message what is the stored "main_data" value: 3 rebuilds the list, 2 only hides the
	 * placeholder, 1 shows the failure text and retry button, and anything else keeps the
	 * placeholder visible.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == 3) {
				try {
					dataLoaded = true;					
					noTextLayout.setVisibility(View.GONE);
					// The header may already be attached from onActivityCreated when the state was
					// 2 or 3, so it is removed first to avoid adding it twice.
					listView.removeHeaderView(headerView);
					prepareHeader();
					listView.addHeaderView(headerView);
					setupAdapter();				
				} catch (Exception e) {
				}

			} else if (what == 2) {
				noTextLayout.setVisibility(View.GONE);
			} else if (msg.what == 1) {
				noTextLayout.setVisibility(View.VISIBLE);
				downloadNameText.setText("儿歌加载失败...");
				resetDownloadButton.setVisibility(View.VISIBLE);
			}else{
				noTextLayout.setVisibility(View.VISIBLE);
				System.out.println("========加载中=======");
			}
		}
	};
	/** 数据的Runnable */
	Runnable dataRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			// Rescheduling happens before the check, so the runnable keeps firing every 3000 ms
			// until onPause or onStop removes it, even after data has loaded.
			handler.postDelayed(this, refreshDelay);
			if (!dataLoaded) {
				/**获取数据状态*/
				int state = AppUtils.getInt(context, "main_data");
				handler.sendEmptyMessage(state);
			}
		}
	};
	Runnable headerRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				handler.postDelayed(this, refreshDelay);

			} catch (Exception e) {

			}

		}
	};

	public FragmentPage1() {
	}

	void prepareHeader() {
		if (headerView == null) {
			headerView = new View(context);
		}
	}

	void prepareData() {

	}

	private void updateItemProgress(int progress,int pos) {
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		// ListView positions count the header view added before the songs, so song index m sits at
		// list position m + 1; e.g. index 2 becomes position 3, and with first visible position 1
		// that is child 2.
		pos  = pos + 1;
		
		// Rows outside the visible range have no child view to update, so the progress value is
		// dropped for them.
		if (pos < first || pos > last) {
			return;
		}
		View view = listView.getChildAt(pos - first);
		if (view.getTag() instanceof SongListAdapter.ViewHolder) {
			SongListAdapter.ViewHolder holder = (SongListAdapter.ViewHolder) view.getTag();
			holder.downloadView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.statusText.setVisibility(View.GONE);
			holder.progressBar.setProgress(progress);
			// At 100 the bar is hidden again and the row shows the downloaded label instead.
			if (progress == 100) {
				holder.progressBar.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText("已下载");
			}
		}
	}
	
	/** 更新下载进度 */
	void onSongProgress(SongEntity song, int data,int pos) {
		updateItemProgress(data,pos);
	}
	
	public void refresh() {
		prepareData();
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_1, null);
		context = getActivity();
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) rootView.findViewById(R.id.listview);
		noTextLayout = (LinearLayout) rootView.findViewById(R.id.no_txt_lin);	
		downloadNameText = (TextView) rootView.findViewById(R.id.user_download_name_text);
		resetDownloadButton = (TextView) rootView.findViewById(R.id.reset_download);
		noTextLayout.setVisibility(View.VISIBLE);
		songs = new ArrayList<SongEntity>();
		// A load that finished before this fragment was created is picked up here; otherwise the
		// polling handler builds the list later.
		int state = AppUtils.getInt(context, "main_data");
		if(state==2||state==3){
			noTextLayout.setVisibility(View.GONE);
			prepareHeader();
			listView.addHeaderView(headerView);
			setupAdapter();
		}
		resetDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {				
				resetDownloadButton.setVisibility(View.GONE);
				downloadNameText.setText("儿歌加载中...");
				// Restarts the data service; the handler sees the new state on its next poll,
				// since dataLoaded is still false after a failure.
				getActivity().startService(new Intent(getActivity(), ServiceSongData.class));
			}
		});
	}	

	public void setupAdapter() {
		prepareData();
		// With no songs the header is hidden and the placeholder shown again, even when the caller
		// has just hidden it.
		if (songs.size() == 0) {
			if(headerView!=null){
				headerView.setVisibility(View.GONE);
			}			
			noTextLayout.setVisibility(View.VISIBLE);
		}
		adapter = new SongListAdapter(getActivity(), songs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				// ListView reports id -1 for header rows, so only song rows reach the log.
				if (id != -1) {
					System.out.println("======pos===="+pos);
				}
			}
		});
	}
	
	@Override
	public void onPause() {
		handler.removeCallbacks(headerRefreshRunnable);
		handler.removeCallbacks(dataRefreshRunnable);
		super.onPause();
	}

	@Override
	public void onResume() {
		if (adapter != null) {
			refresh();
			adapter.notifyDataSetChanged();
		}
		/**向服务传入数组*/
		AgeEntity age = new AgeEntity();
		age.setCat_contents(songs);
		Intent mIntent = new Intent();
		mIntent.setAction("com.drabedex.android.songsspeak.down.serviceDownVideo");
		mIntent.putExtra("cmd", 1);
		mIntent.putExtra("age", age);
		getActivity().sendBroadcast(mIntent);
		int state = AppUtils.getInt(context,"main_data");		
		handler.postDelayed(dataRefreshRunnable, refreshDelay);
		// The header ticker is started only when the data is already available at resume time.
		if(state==2||state==3){
			handler.postDelayed(headerRefreshRunnable, refreshDelay);
		}
		super.onResume();
	}
	
	@Override
	public void onStart() {
		// A new receiver is created and registered on each start and unregistered in onStop,
		// keeping the two calls paired.
		receiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter();
		//添加接收的东西，与发送的一致
		filter.addAction("com.drabedex.android.songsspeak.down.downlist");
		getActivity().registerReceiver(receiver, filter);
		super.onStart();
	}

	@Override
	public void onStop() {
		getActivity().unregisterReceiver(receiver);
		handler.removeCallbacks(dataRefreshRunnable);
		handler.removeCallbacks(headerRefreshRunnable);
		super.onStop();
	}
	
	
	private class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//接收数据
			int data = intent.getIntExtra("data", 0);
			LogUtil.log("Service的数据为:" + data);
			SongEntity song = (SongEntity) intent.getSerializableExtra("song");
			int pos = intent.getIntExtra("pos", 0);
			LogUtil.log(pos + "====FragmentPage1=====song1111==" +song.getTitle());
			int count = songs.size();
			// Every song with the same trimmed play URL gets the update, so duplicate entries all
			// show the progress.
			for (int m = 0; m < count; m++) {
				SongEntity songLast = songs.get(m);
				//匹配同一首歌曲
				if (songLast.getPlayurl().trim().equals(song.getPlayurl().trim())){
					onSongProgress(song,data,m);
				}
			}
			
		}
	}
	

}
