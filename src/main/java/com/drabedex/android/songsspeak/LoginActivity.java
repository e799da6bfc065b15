/*
 * Runs the phone-and-password login screen. Clicks read and trim both fields, validate them, and
 * then start a LoginTask with id 9. onResult receives that task's outcome: success opens
 * UserActivity, and failure shows a message. onCreate calls initViews, loadData and bindListeners
 * in that order, because each step uses fields set by the one before. The "type" extra received
 * here is passed on to every screen this one opens.
 */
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

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.proguard.LoginTask;
import com.drabedex.android.songsspeak.proguard.TaskCallback;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		TaskCallback {
	/**
	 * Set to this in onCreate and used for every toast, intent and AppUtils call, so it must be
	 * assigned before the other setup steps run.
	 */
	Context context;
	ImageView backImage;
	TextView titleView, resetView, registerView;
	Button okButton;
	LoginTask loginTask;
	EditText phoneEdit, passwordEdit;
	InputMethodManager inputMethodManager;
	/**
	 * Refreshed and trimmed at the start of every click, so login() sends exactly what was on
	 * screen when the button was pressed.
	 */
	String phone = "", password = "";
	/**
	 * Read from the "type" extra in loadData, defaulting to 0, and forwarded to UserActivity and
	 * MobileActivity.
	 */
	int userType = 0;

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		backImage = (ImageView) findViewById(R.id.back_img);
		resetView = (TextView) findViewById(R.id.reset_tv);
		okButton = (Button) findViewById(R.id.ok_btn);
		registerView = (TextView) findViewById(R.id.register_tv);
		phoneEdit = (EditText) findViewById(R.id.phone_number_et);
		passwordEdit = (EditText) findViewById(R.id.password_et);

	}

	@SuppressWarnings("unused")
	@Override
	public void onResult(int taskName, int resultCode) {
		// Task id 9 matches the id given to LoginTask in login(); results for any other id are
		// ignored. Any exception in here is logged and reported with a short message.
		try {
			// 登录成功进入用户页面并退出当前页面，无网络时提示
			if (taskName == 9) {
				// On success the login flag 1 is stored under "isLogin" before UserActivity
				// starts. finish() then removes this screen from the back stack.
				if (resultCode == 1) {
					AppUtils.saveInt(context, 1, "isLogin");
					Intent intent = new Intent(context, UserActivity.class);
					intent.putExtra("type", userType);
					startActivity(intent);
					finish();
				} else if (resultCode == 7) {
					Toast.makeText(context, R.string.no_net_tip,
							Toast.LENGTH_LONG).show();
				} else {
					String msg = "";
					// If the task has no result or no message, the exception is swallowed and msg
					// stays empty, so the fixed fallback text below is shown instead.
					try {
						msg = loginTask.getResult().getMsg();
					} catch (Exception e) {
					}
					if (msg == null || msg.length() == 0)
						msg = "手机号或者密码错误";
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void loadData() {
		// Uses backImage and titleView, so it depends on initViews having already run.
		userType = getIntent().getIntExtra("type", 0);
		backImage.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("用户登录");
		// Kept so the back click can hide the soft keyboard before closing.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void bindListeners() {
		backImage.setOnClickListener(this);
		resetView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	/**
	 * A new task is built on each call; the id 9 passed here is the one onResult checks. The
	 * dialog flag is set before execute so that it is in effect when the task starts.
	 */
	void login() {
		loginTask = new LoginTask(this, context, 9);
		loginTask.setShowDialog(true);
		loginTask.execute(phone, password);

	}

	@Override
	public void onClick(View view) {
		phone = phoneEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		if (view.getId() == R.id.back_img) {
			// The keyboard is hidden first, and finish is delayed by 300 ms, which gives the
			// keyboard time to close before the activity goes away.
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 300);

		} else if (view.getId() == R.id.reset_tv) {// 重置密码
			Intent intent = new Intent(context, MobileActivity.class);
			intent.putExtra("type", userType);
			// "types" tells MobileActivity which flow to run: 0 here for password reset, 1 below
			// for registration.
			intent.putExtra("types", 0);
			context.startActivity(intent);
		} else if (view.getId() == R.id.register_tv) {// 去注册
			Intent intent = new Intent(context, MobileActivity.class);
			intent.putExtra("type", userType);
			intent.putExtra("types", 1);
			context.startActivity(intent);
		} else if (view.getId() == R.id.ok_btn) {
			// An invalid phone only moves focus back to the field. A trimmed password shorter than
			// 6 characters is rejected: "12345" fails, "123456" goes on to login().
			if (!AppUtils.isPhoneValid(context, phone)) {
				phoneEdit.requestFocus();
			} else if (password.length() < 6) {
				Toast.makeText(context, "密码输入有误!", Toast.LENGTH_SHORT).show();
				passwordEdit.requestFocus();
			} else {
				login();

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.ac_login);
		context = this;
		initViews();
		loadData();
		bindListeners();
	}
}
