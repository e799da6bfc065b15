package com.drabedex.android.songsspeak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.Points;
import com.drabedex.android.songsspeak.domain.UserEntity;
import com.drabedex.android.songsspeak.proguard.PointsTask;
import com.drabedex.android.songsspeak.proguard.SignTask;
import com.drabedex.android.songsspeak.proguard.TaskCallback;
import com.drabedex.android.songsspeak.proguard.UserInfoUploadTask;
import com.drabedex.android.songsspeak.response.UpdateUserResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 去广告
 */

public class BannerActivity extends BaseActivity implements TaskCallback {

	Context context;
	ImageView backImg;
	TextView titleTxt, rightTv;
	// 积分
	TextView pointsTv, bannerTimeTv;
	EditText phoneEt;
	Button okBtn;
	InputMethodManager inputMethodManager;
	int points = 0, count = 0;
	UserEntity userEntity;
	SignTask deductTask;
	List<Points> pointsList;
	PointsTask pointsTask;
	UserInfoUploadTask updateTask;

	@Override
	protected void initViews() {
		titleTxt = (TextView) findViewById(R.id.tv_title);
		backImg = (ImageView) findViewById(R.id.back_img);
		rightTv = (TextView) findViewById(R.id.right_tv);
		// 个人中心
		pointsTv = (TextView) findViewById(R.id.user_core_count_num);
		bannerTimeTv = (TextView) findViewById(R.id.user_banner_time_txet);
		phoneEt = (EditText) findViewById(R.id.phone_number_et);
		okBtn = (Button) findViewById(R.id.ok_btn);
	}

	@Override
	public void onTaskResult(int taskId, int result) {
		switch (taskId) {
		case 11:// 去广告
			if (result == 1) {// 成功
				try {
					UserEntity userInfo = updateTask.getResponse().getData().getUser();
					UpdateUserResponse updateUserResponse = updateTask.getResponse();
					if (updateUserResponse != null && updateUserResponse.getRetcode().equals("0")) {
						GsonBuilder gb = new GsonBuilder();
						Gson gson = gb.create();
						bannerTimeTv.setVisibility(View.VISIBLE);
						bannerTimeTv.setText("广告到期时间：" + AppUtils.formatTime(userInfo.getVip_time()));
						try {
							AppUtils.saveUser(context, gson, userInfo);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				} catch (Exception e) {
				}
			}
			break;
		case 16:
			// 取积分日志，计算去广告的到期时间
			if (result == 1) {// 成功
				try {
					List<Points> pointList = pointsTask.getPointsList();
					pointsList.clear();
					if (pointList != null && pointList.size() > 0)
						pointsList.addAll(pointList);
					List<Points> list = new ArrayList<Points>();
					for (Points point : pointsList) {
						if (point.getOper().contains("去广告")) {
							list.add(point);
						}
					}
					Points p = list.get(0);
					UserEntity userEntity = pointsTask.getUser();
					// 去广告记录
					int dayCount = Integer.parseInt(p.getOper().replace("去广告", "").replace("天", ""));
					if (dayCount > 0) {
						long millis = Integer.parseInt(p.getUpdate_time()) + 24 * 60 * 60 * dayCount;
						String exit = "";
						String newtime = "" + AppUtils.convertTime("" + millis);
						exit = exit + newtime;
						// 在原到期时间基础上累加（购买时尚未到期）
						if (userEntity.getVip_time() != null && userEntity.getVip_time().length() > 0
								&& AppUtils.compareTime(p.getUpdate_time(), userEntity.getVip_time())) {
							long exittime = Integer.parseInt(userEntity.getVip_time()) + 24 * 60 * 60 * dayCount;
							exit = "" + AppUtils.convertTime("" + exittime);
						}
						updateVipTime(exit);
					}
				} catch (Exception e) {
				}
			}
			break;
		case 15:// 扣除积分
			try {
				if (result == 1) {// 成功
					points = Integer.parseInt(deductTask.getResponse().getData().getPoint());
					pointsTv.setText("当前积分：" + points);
					loadPoints();
				} else if (result == 7) {
					Toast.makeText(context, R.string.no_net_tip, Toast.LENGTH_LONG).show();
				} else {
					String msg = "操作失败，积分不足!";
					try {
						msg = deductTask.getResponse().getMsg();
					} catch (Exception e) {
					}
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	void updateVipTime(String currentTime) {
		updateTask = new UserInfoUploadTask(this, context, 11);
		updateTask.setShowProgress(true);
		updateTask.execute("", "", "", currentTime);
	}

	void deductPoints(String oper, String point) {
		deductTask = new SignTask(this, context, 15);
		deductTask.setShowProgress(true);
		deductTask.execute(oper, point);
	}

	@Override
	protected void loadData() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		backImg.setVisibility(View.VISIBLE);
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setText("去广告");
		rightTv.setText("规则");
		userEntity = AppUtils.getUser(context);
		if (userEntity != null) {
			if (userEntity.getPoint() != null && userEntity.getPoint().length() > 0) {
				points = Integer.parseInt(userEntity.getPoint());
			}
			pointsTv.setText("当前积分：" + points);
			if (userEntity.getVip_time() != null && userEntity.getVip_time().length() > 0) {
				bannerTimeTv.setVisibility(View.VISIBLE);
				bannerTimeTv.setText("广告到期时间：" + AppUtils.formatTime(userEntity.getVip_time()));
			} else {
				bannerTimeTv.setVisibility(View.GONE);
			}
		}
		pointsList = new ArrayList<Points>();
	}

	@Override
	protected void bindListeners() {
		rightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, RuleActivity.class);
				startActivity(i);
			}
		});
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				inputMethodManager.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
				Handler handle = new Handler();
				handle.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 100);
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phoneEt.getText().toString();
				if (phone.length() == 0 || !AppUtils.isNumeric(phone)) {
					Toast.makeText(context, "请输入天数", Toast.LENGTH_SHORT).show();
					return;
				}
				int dayCount = Integer.parseInt(phone);
				if (dayCount <= 0) {
					return;
				}
				int dayPoints = -100 * dayCount;// 去除广告100个积分/天
				if ((points + dayPoints) < 0) {
					Toast.makeText(context, "积分不够", Toast.LENGTH_SHORT).show();
					return;
				}
				deductPoints("去广告" + dayCount + "天", "" + dayPoints);
			}
		});
	}

	// 根据积分重新计算广告到期时间
	void loadPoints() {
		pointsTask = new PointsTask(this, context, 16);
		pointsTask.setShowProgress(true);
		pointsTask.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_banner);
		context = this;
		initViews();
		loadData();
		bindListeners();
	}
}
