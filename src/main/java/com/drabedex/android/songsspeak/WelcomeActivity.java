/*
 * Runs the launch screen: it may show a timed splash ad, then either opens the update screen or
 * resumes interrupted downloads and checks the stored client version before leaving. onCreate
 * reads the installed versionCode, wires the skip button and calls loadSplashAd. Every way out of
 * the ad (skip, tap, countdown end, load error, no ad, outside its time window) ends in
 * proceedAfterSplash, which the splashProceeded flag lets run only once. That method either opens
 * MyUpdateActivity or calls checkForUpdate, which may offer a new version and otherwise calls
 * goToMain to open MainActivity or the tapped ad's link.
 */
package com.drabedex.android.songsspeak;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.ClientVersion;
import com.drabedex.module.main.updateApp.FileModel;
import com.drabedex.android.songsspeak.down.DownloadService;
import com.drabedex.android.songsspeak.down.ServiceSongData;
import com.drabedex.android.songsspeak.internal.util.LogUtil;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.android.songsspeak.proguard.TaskCallback;
import com.drabedex.android.songsspeak.proguard.UpdateDownloadTask;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * 启动页
 */
public class WelcomeActivity extends BaseActivity implements TaskCallback {
	/**
	 * First stored client version row, set in checkForUpdate and handed to UpdateDownloadTask when
	 * the user confirms the update.
	 */
	private ClientVersion clientVersion;
	/**
	 * Installed versionCode from onCreate; stays 0 if the package lookup fails, so any positive
	 * stored version then counts as newer.
	 */
	private int versionCode = 0;
	Context hostContext;
	/**
	 * The splash ad's link once the ad was tapped; goToMain then opens it instead of MainActivity.
	 */
	String adLink;
	// 开屏延时
	int skipDelay = 100, splashDelay = 1000;
	/**
	 * elapsedSeconds counts countdown ticks; the skip label shows 3 minus this value.
	 */
	int tickInterval = 1000, elapsedSeconds = 0;
	Button skipButton;
	/**
	 * Set on the first proceedAfterSplash call so later calls from the tap, skip, countdown or
	 * load callbacks do nothing.
	 */
	boolean splashProceeded = false;
	/**
	 * Runs on each tick message from tickRunnable: it refreshes the label and, when the third tick
	 * arrives, stops the countdown and moves on.
	 */
	Handler tickHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// After the first tick elapsedSeconds is 1, so the label reads 跳过2S; at the third it
			// reads 跳过0S.
			skipButton.setText("跳过" + (3 - elapsedSeconds) + "S");
			if (elapsedSeconds == 3) {
				tickHandler.removeCallbacks(tickRunnable);
				proceedAfterSplash();
			}
		}
	};
	/**
	 * Adds one second, notifies tickHandler, then reposts itself every tickInterval ms until a
	 * removeCallbacks call stops it.
	 */
	Runnable tickRunnable = new Runnable() {

		@Override
		public void run() {
			elapsedSeconds += 1;
			tickHandler.sendEmptyMessage(0);
			tickHandler.postDelayed(this, tickInterval);
		}
	};

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" text to epoch millis, returning 0 on a ParseException, which
	 * loadSplashAd treats as no valid ad window.
	 */
	private long parseDateToMillis(String date) {
		long dateMillis = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			dateMillis = format.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateMillis;
	}

	/**
	 * 收集当前设备信息
	 */
	public static String collectDeviceInfo(Context ctx) {
		// Stays null if anything below throws.
		String result = null;
		try {

			// JSON with keys "mac" and "device_id"; the id falls back from the telephony id to the
			// MAC address to ANDROID_ID, each used only when the one before is empty.
			JSONObject deviceInfo = new JSONObject();
			String deviceId = null;
			String macAddress = null;
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// Without READ_PHONE_STATE the telephony id stays null, so the MAC or ANDROID_ID is
			// used instead.
			if (hasPermission(ctx, android.Manifest.permission.READ_PHONE_STATE)) {
				deviceId = tm.getDeviceId();
			}
			FileReader macFr = null;
			try {
				// Try wlan0 first. If eth0 is also missing, no address is read.
				macFr = new FileReader("/sys/class/net/wlan0/address");
			} catch (FileNotFoundException e) {
				try {
					macFr = new FileReader("/sys/class/net/eth0/address");
				} catch (FileNotFoundException e2) {
					macFr = null;
				}
			}
			if (macFr != null) {
				BufferedReader in = null;
				try {
					in = new BufferedReader(macFr, 1024);
					// Only the first line of the address file is kept.
					macAddress = in.readLine();
				} catch (IOException e) {
					// 读取失败时 MAC 保持为空
				} finally {
					if (macFr != null) {
						try {
							macFr.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			deviceInfo.put("mac", macAddress);

			if (TextUtils.isEmpty(deviceId)) {
				deviceId = macAddress;
			}
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			deviceInfo.put("device_id", deviceId);
			result = deviceInfo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * On API 23 and up, Context.checkSelfPermission is called through reflection and any
	 * reflection failure yields false; below 23 the PackageManager is asked about this package.
	 */
	public static boolean hasPermission(Context context, String permission) {
		if (Build.VERSION.SDK_INT >= 23) {
			try {
				Class<?> clazz = Class.forName("android.content.Context");
				Method method = clazz.getMethod("checkSelfPermission", String.class);
				int rest = (Integer) method.invoke(context, permission);
				if (rest == PackageManager.PERMISSION_GRANTED) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		} else {
			PackageManager pm = context.getPackageManager();
			if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Waits delay ms, then opens MainActivity, or the ad link if the ad was tapped, and finishes;
	 * removing tickRunnable first keeps the countdown from running on after this screen closes.
	 */
	void goToMain(int delay) {
		tickHandler.removeCallbacks(tickRunnable);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent it = new Intent(WelcomeActivity.this, MainActivity.class);
				if (adLink != null) {// 点过开屏广告：打开广告页，返回时进入首页
					it = new Intent(WelcomeActivity.this, CommonWebActivity.class);
					it.putExtra("url", adLink);
				}
				startActivity(it);
				finish();
			}
		}, delay);
	}

	/**
	 * Download progress from UpdateDownloadTask is not shown on this screen.
	 */
	@Override
	public void onProgressChanged(int progress, int total) {

	}

	/**
	 * Reads the ad image URL, tap link and start/end times that AppUtils keeps under the
	 * "ads_kaiping" keys.
	 */
	void loadSplashAd() {
		String imgUrl = AppUtils.getString(hostContext, "ads_kaiping");
		String jumpUrl = AppUtils.getString(hostContext, "ads_kaiping_link");
		String start_time = AppUtils.getString(hostContext, "ads_kaiping_start_time");
		String end_time = AppUtils.getString(hostContext, "ads_kaiping_end_time");
		final long startTimeMillis = parseDateToMillis(start_time);
		final long endTimeMillis = parseDateToMillis(end_time);
		long currentTimeMillis = System.currentTimeMillis();
		final ImageView imageView = (ImageView) findViewById(R.id.banner_iv);

		// No image URL, or one without "http:", means no ad: the image is hidden and the screen
		// moves on at once.
		if (imgUrl.length() <= 0 || !imgUrl.contains("http:")) {
			imageView.setVisibility(View.GONE);
			imageView.setImageResource(R.drawable.splash);
			proceedAfterSplash();
			return;
		}
		// A tap is handled only when the link contains "http:"; it stores the link so goToMain
		// opens it instead of MainActivity.
		if (jumpUrl.length() > 0 && jumpUrl.contains("http:")) {
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tickHandler.removeCallbacks(tickRunnable);
					adLink = jumpUrl;
					proceedAfterSplash();
				}
			});
		}
		// Outside the start/end window, or when either time fails to parse, the ad is not shown.
		if (startTimeMillis <= 0 || endTimeMillis <= 0 || startTimeMillis > currentTimeMillis || currentTimeMillis > endTimeMillis) {
			proceedAfterSplash();
			return;
		}
		// 加载开屏广告图片
		Picasso.with(hostContext).load(imgUrl).placeholder(R.drawable.splash).error(R.drawable.splash).into(imageView, new com.squareup.picasso.Callback() {

			@Override
			public void onSuccess() {
				// The skip button and countdown appear only once the image has loaded; the first
				// tick comes tickInterval ms later.
				skipButton.setVisibility(View.VISIBLE);
				tickHandler.postDelayed(tickRunnable, tickInterval);
			}

			@Override
			public void onError() {
				// A failed image load skips the ad and moves on without a countdown.
				proceedAfterSplash();
			}
		});
	}

	void proceedAfterSplash() {
		if (splashProceeded) {
			return;
		}
		splashProceeded = true;
		LogUtil.debug("====WelcomeActivity=====");
		int flag = AppUtils.getInt(this, "my_update2");
		// When the stored "my_update2" int is 0, the data service is stopped and MyUpdateActivity
		// opens after 1000 ms, bypassing the download resume and version check.
		if (flag == 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					LogUtil.debug("====WelcomeActivity2=====");
					Intent serverService = new Intent(WelcomeActivity.this, ServiceSongData.class);
					stopService(serverService);
					Intent intent = new Intent(WelcomeActivity.this, MyUpdateActivity.class);
					startActivity(intent);
					finish();
				}
			}, 1000);
		} else {
			// 如果有未下载完的，就继续下载
			List<FileModel> fileList = SongDao.queryFiles(hostContext, " states = 0 and progress = -1 ");
			for (int i = 0; i < fileList.size(); i++) {
				FileModel fm = fileList.get(i);
				// Each unfinished file is given state 7 before being resent to DownloadService,
				// with its list index passed along.
				SongDao.updateFileState(hostContext, fm.getUrl(), 7);
				DownloadService.sendDownload(WelcomeActivity.this, i, fm.getUrl(), fm);
			}
			checkForUpdate();
		}
	}

	/**
	 * Starts ServiceSongData, then compares the first stored client version with the installed
	 * versionCode; every outcome except the confirmed update ends in goToMain.
	 */
	void checkForUpdate() {
		try {// 如果有异常 进行捕捉
			Intent serverService = new Intent(WelcomeActivity.this, ServiceSongData.class);
			startService(serverService);
			List<ClientVersion> clientlist = SongDao.queryClientVersions(hostContext);
			if (clientlist.size() > 0) {
				clientVersion = clientlist.get(0);
				// "3.0" is rewritten to "30" so that Integer.valueOf can parse it.
				if (clientVersion.getAndroid_version().equals("3.0")) {
					clientVersion.setAndroid_version("30");
				}
				if (clientVersion != null) {
					// For example, installed 29 and stored "30" shows the dialog; installed 30
					// goes straight to goToMain.
					if (clientVersion.getAndroid_version() != null && !clientVersion.getAndroid_version().equals("") && versionCode < Integer.valueOf(clientVersion.getAndroid_version())) {
						new AlertDialog.Builder(WelcomeActivity.this).setTitle("提示").setMessage("检测到新版本,点击确定进行下载!")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Confirming starts the download task with this activity
										// as its callback; goToMain is not called on this path.
										new UpdateDownloadTask(WelcomeActivity.this, WelcomeActivity.this, 5).execute(clientVersion);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										goToMain(splashDelay);
									}
								}).show();
					} else {
						goToMain(splashDelay);
					}
				} else {
					goToMain(splashDelay);
				}
			} else {
				goToMain(splashDelay);
			}
		} catch (Exception e) {
			// Any exception here, such as a version string that is not an integer, still leads on
			// to goToMain.
			goToMain(splashDelay);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_welcome);
		hostContext = this;

		CrashReport.initCrashReport(getApplicationContext());

		// Storing 1 under "page1" makes WelcomePage skip its guide on later launches.
		AppUtils.putInt(hostContext, 1, "page1");
		Log.e("============", "======" + collectDeviceInfo(WelcomeActivity.this));

		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		try {
			// Read before loadSplashAd, since the version check that follows the ad compares
			// against it.
			versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		tv_name.setText("");
		// 跳过
		skipButton = (Button) findViewById(R.id.next_btn);
		skipButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skipping stops the countdown and moves on at once.
				tickHandler.removeCallbacks(tickRunnable);
				proceedAfterSplash();
			}
		});
		// load splash ad
		loadSplashAd();
	}

}
