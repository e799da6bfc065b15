/*
 * Starts the TTAdSdk once per process and hands out its TTAdManager. init builds a TTAdConfig from
 * fixed settings, starts the SDK with empty success and failure callbacks, and then sets a static
 * flag. getAdManager throws a RuntimeException until that flag is set, so init must run before any
 * caller asks for the manager.
 */
package com.drabedex.module.common.banner;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告 SDK 初始化
 */
public class AdSdkInitializer {

	/**
	 * Set by initSdk right after TTAdSdk.init returns; a later init call sees it and starts
	 * nothing, and getAdManager checks it.
	 */
	private static boolean initialized = false;

	private static final String AD_APP_ID = "YOUR_TT_APP_ID";

	public static TTAdManager getAdManager() {
		if (!initialized) {
			throw new RuntimeException("TTAdSdk is not init, please check.");
		}
		return TTAdSdk.getAdManager();
	}

	public static void init(Context context) {
		initSdk(context);
	}

	private static void initSdk(Context context) {
		if (!initialized) {
			TTAdConfig config = buildConfig(context);
			TTAdSdk.init(context, config, new TTAdSdk.InitCallback() {
				@Override
				public void success() {

				}

				@Override
				public void fail(int code, String msg) {

				}
			});
			initialized = true;
		}
	}

	private static TTAdConfig buildConfig(Context context) {
		return new TTAdConfig.Builder()
				.appId(AD_APP_ID)
				.useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
				.allowShowNotify(true) //是否允许sdk展示通知栏提示
				.allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
				.debug(true) //开启SDK调试日志
				.directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
				.supportMultiProcess(true)//是否支持多进程
				.needClearTaskReset()
				.build();
	}
}
