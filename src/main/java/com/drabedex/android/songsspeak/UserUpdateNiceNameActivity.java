/*
 * Edits only the nickname. loadData fills the field from the stored user and records the
 * baby_nikename_data flag. The save label uploads the text through UserInfoUploadTask (code 11)
 * with the other three fields empty. On success, if the flag was 0 before the user is saved, it
 * asks for points through SignTask (code 15), whose result is saved by refreshUserInfo.
 */
package com.drabedex.android.songsspeak;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.UserEntity;
import com.drabedex.android.songsspeak.proguard.SignTask;
import com.drabedex.android.songsspeak.proguard.TaskCallback;
import com.drabedex.android.songsspeak.proguard.UserInfoUploadTask;
import com.drabedex.android.songsspeak.response.UpdateUserPointResponse;

import java.io.IOException;

/**
 * 编辑昵称页面
 */
public class UserUpdateNiceNameActivity extends BaseActivity implements View.OnClickListener, TaskCallback {

	ImageView backImg;
	TextView titleText;
	TextView rightText;

	EditText nicknameEdit;
	InputMethodManager inputMethodManager;
	UserInfoUploadTask userInfoTask;
	SignTask pointTask;

	String nickname = "";

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_user_update_nicename);
		context = this;
		initViews();
		loadData();
		bindListeners();
	}

	@Override
	protected void initViews() {
		titleText = (TextView) findViewById(R.id.tv_title);
		backImg = (ImageView) findViewById(R.id.back_img);
		rightText = (TextView) findViewById(R.id.right_tv);
		nicknameEdit = (EditText) findViewById(R.id.user_name_et);
	}

	@Override
	protected void loadData() {
		backImg.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("更改昵称");
		rightText.setText("保存");
		inputMethodManager = (InputMethodManager) getSystemService(UserUpdateNiceNameActivity.INPUT_METHOD_SERVICE);
		refreshUserInfo();
	}

	@Override
	protected void bindListeners() {
		backImg.setOnClickListener(this);
		rightText.setOnClickListener(this);
	}

	void refreshUserInfo() {
		UserEntity user = AppUtils.getUser(context);
		if (user != null) {
			if (user.getBaby_nikename() != null && user.getBaby_nikename().length() > 0) {
				nicknameEdit.setText(user.getBaby_nikename());
				// Places the cursor after the existing text so typing continues at the end.
				nicknameEdit.setSelection(nicknameEdit.getText().length());
				AppUtils.putInt(context, 1, "baby_nikename_data");
			} else {
				AppUtils.putInt(context, 0, "baby_nikename_data");
			}
			// Saves the point value from the last SignTask when it returned retcode "0" with data;
			// called again after a code 15 success.
			if (pointTask != null) {
				UpdateUserPointResponse info = pointTask.getResponse();
				if (info != null && info.getRetcode().equals("0") && info.getData() != null) {
					String point = info.getData().getPoint();
					Gson gson = new GsonBuilder().create();
					user.setPoint(point);
					try {
						AppUtils.saveUser(context, gson, user);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onTaskResult(int requestCode, int resultCode) {
		if (requestCode == 15) {
			if (resultCode == 1) {
				try {
					refreshUserInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 11) {
			try {
				if (resultCode == 1) {
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
					UserEntity user = userInfoTask.getResponse().getData().getUser();
					if (user != null) {
						// The flag still reflects the user before this upload because saveUser
						// runs afterwards, so points are requested only for a first nickname.
						if (nickname.length() > 0) {
							int nikeNameData = AppUtils.getInt(context, "baby_nikename_data");// 宝宝昵称第一次
							if (nikeNameData == 0) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										fetchUserPoint("第一次更新用户昵称", "100");
									}
								}, 300);
							}
						}
						Gson gson = new GsonBuilder().create();
						AppUtils.saveUser(context, gson, user);
					}
				} else if (resultCode == 7) {
					Toast.makeText(context, R.string.no_net_tip, Toast.LENGTH_LONG).show();
				} else {
					String msg = "";
					try {
						msg = userInfoTask.getResponse().getMsg();
					} catch (Exception e) {
					}
					if (msg == null || msg.length() == 0) {
						msg = "修改失败";
					}
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void submitNickname() {
		userInfoTask = new UserInfoUploadTask(this, context, 11);
		userInfoTask.setShowDialog(true);
		// The birthday, sex and reserved slots are sent as empty strings so only the nickname
		// changes.
		userInfoTask.execute(nickname, "", "", "");
	}

	void fetchUserPoint(String content, String point) {
		pointTask = new SignTask(this, context, 15);
		pointTask.setShowDialog(false);
		pointTask.execute(content, point);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_img) {
			// Hides the keyboard first and finishes 200 ms later, giving the keyboard time to
			// close before the screen goes away.
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 200);

		} else if (view.getId() == R.id.right_tv) {
			nickname = nicknameEdit.getText().toString();
			// getText().toString() never yields null, so the empty check is the one that matters.
			// Text made only of spaces still passes and is uploaded.
			if (nickname == null || nickname.length() == 0) {
				Toast.makeText(context, "昵称不为空!", Toast.LENGTH_SHORT).show();
			} else {
				submitNickname();
			}
		}
	}
}
