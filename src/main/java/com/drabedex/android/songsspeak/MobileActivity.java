/*
 * Verifies a phone number before the reset flow (mode 0) or the registration flow (any other
 * mode). The OK click validates the trimmed number locally and then runs PhoneCheckTask with id
 * 13. onResult reads that task's code differently depending on mode. goNext opens ResetActivity or
 * RegisterActivity and passes on the phone and user type.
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
import com.drabedex.android.songsspeak.proguard.PhoneCheckTask;
import com.drabedex.android.songsspeak.proguard.TaskCallback;

public class MobileActivity extends BaseActivity implements View.OnClickListener,
		TaskCallback {

	Context context;
	ImageView backImage;
	TextView titleView;
	Button okButton;
	EditText phoneEdit;
	InputMethodManager inputMethodManager;
	PhoneCheckTask phoneCheckTask;
	String phone = "";
	/**
	 * Read from the "types" extra, with a default of 0. It picks both how results are read and
	 * which screen goNext opens.
	 */
	int mode = 0;
	/**
	 * Assigned this in onCreate.
	 */
	public MobileActivity mobileActivity;
	int userType = 0;

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		backImage = (ImageView) findViewById(R.id.back_img);
		okButton = (Button) findViewById(R.id.ok_btn);
		phoneEdit = (EditText) findViewById(R.id.phone_number_et);
	}

	@SuppressWarnings("unused")
	@Override
	public void onResult(int taskName, int resultCode) {

		try {
			// For code 1, mode 0 reports that the number is not found, and any other mode
			// continues. Codes other than 1 and 7 continue in mode 0 but fail in other modes. Code
			// 7 shows the no-network tip in both modes.
			if (taskName == 13) {
				if (resultCode == 1) {
					if (mode == 0) {
						Toast.makeText(context, "手机号码不存在", Toast.LENGTH_SHORT)
								.show();
					} else {
						goNext();
					}
				} else if (resultCode == 7) {
					Toast.makeText(context, R.string.no_net_tip,
							Toast.LENGTH_LONG).show();
				} else {
					if (mode == 0) {
						goNext();
					} else {
						String msg = "";
						try {
							msg = phoneCheckTask.getResult().getMsg();
						} catch (Exception e) {
						}
						if (msg == null || msg.length() == 0)
							msg = "手机号验证失败";
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "手机号验证失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void loadData() {
		userType = getIntent().getIntExtra("type", 0);
		backImage.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("手机号验证");
		mode = getIntent().getIntExtra("types", 0);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void bindListeners() {
		backImage.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	/**
	 * The id 13 given here is the one onResult checks. A new task is created for each check.
	 */
	void checkPhone() {

		phoneCheckTask = new PhoneCheckTask(this, context, 13);
		phoneCheckTask.setShowDialog(true);
		phoneCheckTask.execute(phone);

	}

	/**
	 * This activity stays open, so going back from the next screen returns here. Both targets
	 * receive "type" and "phoneNums".
	 */
	void goNext() {
		if (mode == 0) {
			Intent intent = new Intent(context, ResetActivity.class);
			intent.putExtra("type", userType);
			intent.putExtra("phoneNums", phone);
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, RegisterActivity.class);
			intent.putExtra("type", userType);
			intent.putExtra("phoneNums", phone);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View view) {
		// Read on every click, including back, so checkPhone and goNext use the number from the
		// latest click.
		phone = phoneEdit.getText().toString().trim();
		if (view.getId() == R.id.back_img) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			Handler handler = new Handler();
			// Finishing waits 200 ms so the soft keyboard hidden just before has time to close.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 200);
		} else if (view.getId() == R.id.ok_btn) {
			// Only a number that passes local validation reaches the network check; otherwise
			// focus returns to the field.
			if (!AppUtils.isPhoneValid(context, phone)) {
				phoneEdit.requestFocus();
			} else {

				checkPhone();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_mobile);
		context = this;
		mobileActivity = this;
		initViews();
		loadData();
		bindListeners();

	}

}
