package com.drabedex.android.songsspeak;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;

import com.drabedex.module.common.base.AppManager;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	protected void initViews() {

	};

	protected void loadData() {

	};

	protected void bindListeners() {

	};

	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().removeActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
		// 友盟
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();
		// 友盟
		MobclickAgent.onResume(this);
	}

}
