/*
 * Lists finished downloads and keeps that list current from EventBus events. setupList loads rows
 * with states 0 and progress 100, newest updateTime first, and binds them to FinishedSongAdapter.
 * addSongData then prepends newly finished files, removes deleted ones by URL and toggles the
 * empty placeholder. The subscription starts in onActivityCreated and ends in onDestroy.
 */
package com.drabedex.android.songsspeak.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabedex.android.songsspeak.R;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.module.main.updateApp.FileModel;
import com.drabedex.android.songsspeak.domain.FileModelEvent;
import com.drabedex.android.songsspeak.proguard.FinishedSongAdapter;
import com.drabedex.android.songsspeak.proguard.SongDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载记录
 */
public class FragmentPage3 extends Fragment{
	View rootView;
	ListView listView;
	List<FileModel> fileModels = new ArrayList<>();
	FinishedSongAdapter fileAdapter;



	public FragmentPage3() {
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_3, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The isRegistered check keeps a recreated view from registering the same subscriber
		// twice, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		listView = (ListView) rootView.findViewById(R.id.listview);
		setupList();

	}

	public void setupList() {
		loadFinishedFiles();
		fileAdapter = new FinishedSongAdapter(getActivity(), fileModels, R.layout.item_down_finish);
		listView.setAdapter(fileAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps pass the list index straight to AppUtils.openFileModel; this ListView has
				// no header, so position equals the index in fileModels.
				AppUtils.openFileModel(fileModels, getActivity(), position);
			}
		});
	}
	
	/**
	 * Runs on the main thread, so the list and views can be touched directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void addSongData(FileModelEvent event) {
		// Tag must be a numeric string, since Integer.parseInt throws NumberFormatException
		// otherwise, and only tag 2 is handled.
		int tag = Integer.parseInt(event.getTag());
    	switch (tag) {
    	case 2:
    		String message = event.getMsg();
    		if (message == null || TextUtils.isEmpty(message)) {
    			break;
    		}
    		FileModel model = event.getFileModel();
    		if (model == null) {
    			break;
    		}
    		boolean isExisted = false;
    		// Duplicate check by URL, so a file reported finished more than once is added only
    		// once.
    		for (FileModel tempModel : fileModels) {
    			if (model.getUrl().equals(tempModel.getUrl())) {
    				isExisted = true;
    			}
    		}


    		if (!isExisted && message.equals("ACTION_DOWNLOAD_BROAD_CAST") && model.getProgress() == 100) {
    			// Inserting at index 0 keeps the newest download first, matching the updateTime
    			// desc order of the initial load.
    			fileModels.add(0, model);
    			fileAdapter.notifyDataSetChanged();
    			LinearLayout no_txt_lin=(LinearLayout) rootView.findViewById(R.id.no_txt_lin);
    			no_txt_lin.setVisibility(View.GONE);
    		}
    		// remove from list
    		if (message.equals("DELETE_SONG")) {
    			// Iterates over a copy because removing from fileModels while looping over it
    			// would throw ConcurrentModificationException; every entry with the matching URL
    			// is removed.
    			List<FileModel> temps = new ArrayList<>();
    			temps.addAll(fileModels);

    			if (temps != null && temps.size() > 0)
    				for (FileModel tempModel : temps) {
    					if (model.getUrl().equals(tempModel.getUrl())) {
    						fileModels.remove(tempModel);
    					}
    				}
    			if(fileModels.size()==0){
    				LinearLayout no_txt_lin=(LinearLayout) rootView.findViewById(R.id.no_txt_lin);
    				no_txt_lin.setVisibility(View.VISIBLE);
    			}
    			fileAdapter.notifyDataSetChanged();
    			temps.clear();
    		}
    		break;

    	default:
    		break;
    	}
	}

	void loadFinishedFiles() {
		// Clearing first makes a reload replace, rather than append to, the list the adapter
		// holds.
		fileModels.clear();
		List<FileModel> listFinish = SongDao.queryFileModels(getActivity(), " states = 0 and progress = 100 ", " updateTime desc ");
		int len = listFinish.size();
		for (int i = 0; i < len; i++) {
			FileModel model = listFinish.get(i);
			fileModels.add(model);
		}
		if(fileModels.size()==0){
			LinearLayout no_txt_lin=(LinearLayout) rootView.findViewById(R.id.no_txt_lin);
			no_txt_lin.setVisibility(View.VISIBLE);
		}else{
			LinearLayout no_txt_lin=(LinearLayout) rootView.findViewById(R.id.no_txt_lin);
			no_txt_lin.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
        }
	}
	@Override
	public void onResume() {
		super.onResume();
		AppUtils.onFragmentResume(getActivity());
	}
}
