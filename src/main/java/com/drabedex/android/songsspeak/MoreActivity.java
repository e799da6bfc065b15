/*
 * Settings screen with two on/off rows backed by AppUtils flags, a row showing a saved title, and
 * rows that open the feedback, app recommendation and about screens. loadData sets each toggle
 * icon from its stored flag, and the click handlers flip the icon and the flag together. onResume
 * reloads the save list on every resume, picks one title using the stored save index, and the save
 * row passes that same list to DownSaveActivity. onCreate sets context before initViews, loadData
 * and bindListeners because all three rely on it.
 */
package com.drabedex.android.songsspeak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.DownListEntity;
import com.drabedex.android.songsspeak.domain.DownSave;
import com.drabedex.module.me.recommend.AppRecommendActivity;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends BaseActivity {

	Context context;
	ImageView backImage;
	TextView titleView;
	RelativeLayout playLayout, downLayout, saveLayout, aboutLayout,
			feedbackLayout, appLayout;
	ImageView playIcon, downIcon;
	TextView saveTextView;
	/**
	 * Created in loadData and refilled in place by onResume. That runs after onCreate, so the list
	 * already exists when it is cleared.
	 */
	List<DownSave> saveList;

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		backImage = (ImageView) findViewById(R.id.back_img);
		playLayout = (RelativeLayout) findViewById(R.id.play_rel);
		downLayout = (RelativeLayout) findViewById(R.id.down_rel);
		saveLayout = (RelativeLayout) findViewById(R.id.save_rel);
		aboutLayout = (RelativeLayout) findViewById(R.id.about_rel);
		appLayout = (RelativeLayout) findViewById(R.id.app_rel);
		feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_rel);
		playIcon = (ImageView) findViewById(R.id.play_img);
		downIcon = (ImageView) findViewById(R.id.down_img);
		saveTextView = (TextView) findViewById(R.id.save_collect_tv);
	}

	@Override
	protected void loadData() {
		saveList = new ArrayList<DownSave>();
		backImage.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("设置");
		// A set flag shows the g3_off icon, and a cleared flag shows g3_on. The click handlers
		// keep this same pairing.
		if (AppUtils.isPlayFlagSet(context)) {
			playIcon.setImageResource(R.drawable.g3_off);
		} else {
			playIcon.setImageResource(R.drawable.g3_on);
		}
		if (AppUtils.isDownFlagSet(context)) {
			downIcon.setImageResource(R.drawable.g3_off);
		} else {
			downIcon.setImageResource(R.drawable.g3_on);
		}

	}

	@Override
	protected void bindListeners() {
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		playLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon is changed and then the stored flag is flipped, so each tap inverts
				// both and they never drift apart.
				if (AppUtils.isPlayFlagSet(context)) {
					playIcon.setImageResource(R.drawable.g3_on);
					AppUtils.clearPlayFlag(context);
				} else {
					playIcon.setImageResource(R.drawable.g3_off);
					AppUtils.setPlayFlag(context);
				}
			}
		});
		downLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppUtils.isDownFlagSet(context)) {
					downIcon.setImageResource(R.drawable.g3_on);
					AppUtils.clearDownFlag(context);
				} else {
					downIcon.setImageResource(R.drawable.g3_off);
					AppUtils.setDownFlag(context);
				}
			}
		});
		saveLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the list as loaded by the last onResume, wrapped in a DownListEntity
				// extra.
				DownListEntity downListEntity = new DownListEntity();
				downListEntity.setSavelist(saveList);
				Intent intent = new Intent(context, DownSaveActivity.class);
				intent.putExtra("savelist", downListEntity);
				startActivity(intent);
			}
		});
		feedbackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ConversationDetailActivity.class);
				startActivity(intent);
			}
		});
		appLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AppRecommendActivity.class);
				startActivity(intent);
			}
		});
		aboutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AboutActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_more);
		context = this;
		initViews();
		loadData();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before addAll keeps repeated resumes from stacking duplicate entries.
		saveList.clear();
		saveList.addAll(AppUtils.getSaveList(context));
		// A save index of 0 shows the first title. Any other index shows the second title when at
		// least two entries exist, otherwise the first. For example, index 1 with one entry shows
		// entry 0. An empty list leaves the text unchanged.
		if (saveList.size() > 0) {
			if(AppUtils.getSaveIndex(context)==0){
				saveTextView.setText(saveList.get(0).getTitle());
			}else{
				if (saveList.size() > 1) {
					if(AppUtils.getSaveIndex(context)==0){
						System.out.println("=====0=====");
						saveTextView.setText(saveList.get(0).getTitle());
					} else {
						System.out.println("=====1=====");
						saveTextView.setText(saveList.get(1).getTitle());
					}
				} else {
					saveTextView.setText(saveList.get(0).getTitle());
				}
			}
			
		}
	}
}
