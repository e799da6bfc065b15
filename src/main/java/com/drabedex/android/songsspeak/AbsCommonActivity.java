package com.drabedex.android.songsspeak;

import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

public class AbsCommonActivity extends FragmentActivity {

	protected void initViews() {

	};

	protected void loadData() {

	};

	protected void bindListeners() {

	};

	public static int screenWidth = 0;
	public static int screenHeight = 0;

	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		powerManager = (PowerManager) this.getSystemService(this.POWER_SERVICE);
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		wakeLock.acquire();
		// 友盟
		MobclickAgent.onResume(this);
	}

}
