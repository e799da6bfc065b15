package com.drabedex.android.songsspeak;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.DownListEntity;
import com.drabedex.android.songsspeak.domain.DownSave;
import com.drabedex.android.songsspeak.internal.util.LogUtil;
import com.drabedex.android.songsspeak.proguard.DownSaveAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载存储位置
 */

public class DownSaveActivity extends BaseActivity {
	Context context;
	ImageView backImg;
	TextView titleTxt;
	ListView listView;
	List<DownSave> saveList;
	DownSaveAdapter adapter;
	DownListEntity downList;

	@Override
	protected void initViews() {
		titleTxt = (TextView) findViewById(R.id.tv_title);
		backImg = (ImageView) findViewById(R.id.back_img);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void loadData() {
		downList = (DownListEntity) getIntent().getSerializableExtra("savelist");
		backImg.setVisibility(View.VISIBLE);
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setText("下载存储位置");
		saveList = new ArrayList<DownSave>();
		saveList.clear();
		saveList.addAll(downList.getSavelist());
		adapter = new DownSaveAdapter(context, saveList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void bindListeners() {
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) {
				View downImg=view.findViewById(R.id.down_img);
				if(downImg.getVisibility()!=View.VISIBLE){
					for(int i=0;i<adapter.getCount();i++){
						adapter.items.get(i).setState(1);
					}
					LogUtil.log("======Tools.downfileSave(mContext)======="+AppUtils.getDownSave(context));
					AppUtils.saveDownSave(context, position+"");
					adapter.items.get(position).setState(0);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_down_save);
		context = this;
		initViews();
		loadData();
		bindListeners();
	}
}
