/*
 * Started service that pulls settings and the song catalog from a remote API on a background
 * thread, then reports the result and stops itself. checkVersion stores the ad and contact
 * settings, replaces the stored version row, and reports code 2 when the remote list_ver is
 * non-empty and equals the local one; otherwise syncSongs rebuilds the category and song tables.
 * Each run ends in one handler message: 1 failure, 2 unchanged, 3 replaced. The handler runs on
 * the main thread, posts the code through broadcastStatus and stops the service.
 */
package com.drabedex.android.songsspeak.down;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.drabedex.android.songsspeak.R;
import com.drabedex.android.songsspeak.client.ApiClient;
import com.drabedex.android.songsspeak.client.ApiException;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.AgeEntity;
import com.drabedex.android.songsspeak.domain.BaseEvent;
import com.drabedex.android.songsspeak.domain.ClientVersion;
import com.drabedex.android.songsspeak.domain.SongEntity;
import com.drabedex.android.songsspeak.internal.util.LogUtil;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.android.songsspeak.proguard.SongListRequest;
import com.drabedex.android.songsspeak.proguard.VersionRequest;
import com.drabedex.android.songsspeak.response.ListResponse;
import com.drabedex.android.songsspeak.response.VerResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ServiceSongData extends Service {

	private String appId = "APP_ID_PLACEHOLDER";
	private String appKey = "APP_KEY_PLACEHOLDER";
	/**
	 * Filled from a string resource in onCreate, which the framework runs before onStartCommand,
	 * so it is set before any sync starts.
	 */
	private String apiUrl = "";
	/**
	 * Set and never cleared in this class, so within one service instance only the first startSync
	 * does any work. The handler stops the service after reporting, so a later start gets a new
	 * instance.
	 */
	boolean isSyncing;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startSync();
		return super.onStartCommand(intent, flags, startId);
	}

	public void startSync() {
		new Thread() {
			public void run() {
				if (!isSyncing) {
					isSyncing = true;
					try {
						checkVersion();
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception from the version check or the list sync, including
						// database errors, ends the run with code 1.
						handler.sendEmptyMessage(1);
					}
				}
			};
		}.start();
	}
	
	/**
	 * The event message is the result code as text: "1" failed, "2" list unchanged, "3" list
	 * replaced. The same code is stored as "main_data".
	 */
	void broadcastStatus(int type) {
		LogUtil.debug("==========api更新===="+type);
		// 首页（FragmentPage1）轮询的数据状态
		AppUtils.setValue(this, type, "main_data");
		BaseEvent event = new BaseEvent();
		event.setTag("1");
		event.setMsg(""+type);
		EventBus.getDefault().post(event);
	}

	/**
	 * Built without an explicit Looper inside a field initializer, so it uses the looper of the
	 * thread that creates the service, the main thread. handleMessage therefore runs there, apart
	 * from the sync thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Called for every message, including unknown codes, before the service is stopped.
			AppUtils.onSyncFinished(ServiceSongData.this);
			switch (msg.what) {
			case 1:
				broadcastStatus(1);
				LogUtil.debug("====ServiceSongData==数据处理==失败=");
				break;
			case 2:
				LogUtil.debug("====api没有更新====");
				broadcastStatus(2);
				break;
			case 3:
				LogUtil.debug("====ServiceSongData==数据处理==完成=");
				broadcastStatus(3);
				break;
			default:
				break;
			}
			stopService(new Intent(ServiceSongData.this,
					ServiceSongData.class));

			super.handleMessage(msg);
		}
	};

	public void checkVersion() throws ApiException {
		VerResponse response = fetchVersion();
		Log.e("=====list_ver==","===5==");
		if (response != null&&response.getData()!=null) {
			Log.e("=====list_ver==","===6==");
			ClientVersion data=response.getData();
			String list_ver_a=data.getList_ver();//a代表网络
			String list_ver_l=AppUtils.getStringValue(this,"list_ver");//l代表本地
			Log.e("=====list_ver==","==list_ver="+list_ver_a+"=list_ver_local="+list_ver_l);
			// All the settings below are stored before the list versions are compared, so they are
			// refreshed even when the list is unchanged.
			AppUtils.setValue(this,data.getAds_interval(),"ads_interval");
			AppUtils.setValue(this,data.getAds_baidu(),"ads_baidu");
			AppUtils.setValue(this,data.getAds_qq(),"ads_qq");
			AppUtils.setValue(this,data.getAds_1(),"ads_1");
			AppUtils.setValue(this,data.getAds_kaiping(),"ads_kaiping");
			AppUtils.setValue(this,data.getAds_kaiping_link(),"ads_kaiping_link");
			AppUtils.setValue(this,data.getAds_kaiping_start_time(),"ads_kaiping_start_time");
			AppUtils.setValue(this,data.getAds_kaiping_end_time(),"ads_kaiping_end_time");

            //记录网络设置的最新微信号，如果与已有的不一样，则将fun_hot置为1
			final String ads_2=data.getAds_2();
			if(ads_2!=null&&ads_2.length()>0){
                int wxno_c=AppUtils.getIntValue(this,"wxno");
                try{
					// Expects at least three comma-separated parts, the first an integer. For
					// "5,abc,desc", wxno is 5, and fun_hot is raised when 5 differs from the
					// stored wxno. A non-numeric first part, or fewer than three parts (split
					// drops trailing empties, so "5,," gives one part), throws into the empty
					// catch before anything is stored.
					String[] ads_2_arr=ads_2.split(",");
					int wxno=Integer.parseInt(ads_2_arr[0]);
					String wxcode=ads_2_arr[1];
					String wxdesc=ads_2_arr[2];
					if(wxcode.length()>0&&wxdesc.length()>0&&wxno>0){
						if(wxno!=wxno_c){
							AppUtils.setValue(this, 1, "fun_hot");
							AppUtils.refreshHot(this);
							AppUtils.notifyHot(this);
						}
					}
					// Stored even when the non-empty and positive check above failed.
					AppUtils.setValue(this,wxno,"wxno");
					AppUtils.setValue(this,wxcode,"wxcode");
					AppUtils.setValue(this,wxdesc,"wxdesc");
				}catch (Exception e){
				}
            }else{
				// An absent or empty value clears the hot flag and the stored number, code and
				// description.
				AppUtils.setValue(this, 0, "fun_hot");
				AppUtils.refreshHot(this);
				AppUtils.notifyHot(this);
				AppUtils.setValue(this,0,"wxno");
				AppUtils.setValue(this,"","wxcode");
				AppUtils.setValue(this,"","wxdesc");
            }

			final String ads_3=data.getAds_3();
			String ads_3_a="";
			if(ads_3!=null&&ads_3.length()>0){
				ads_3_a=ads_3;
			}
			AppUtils.setValue(this,ads_3_a,"ads_3");

			// The version row is replaced before the list sync. Because list_ver is written only
			// after a successful list save, a failed sync is retried on the next run.
			SongDao.deleteVersion(this);
			// 修改本地version
			SongDao.saveVersion(this, data);

			// A null or empty remote list_ver always leads to a full sync. For example, remote
			// "12" and local "12" give code 2, while remote "" gives a full sync.
			if (list_ver_a !=null && list_ver_a.length()>0 && list_ver_a.equals(list_ver_l)){
				handler.sendEmptyMessage(2);
			} else {
				syncSongs(list_ver_a);
			}
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	private VerResponse fetchVersion() throws ApiException {
		VersionRequest versionRequest = new VersionRequest();
		ApiClient apiClient = new ApiClient(apiUrl, appId, appKey, this, true);
		return apiClient.execute(versionRequest);
	}

    //数据替换方案为，先清空再写入
	private void syncSongs(String list_ver_a) throws ApiException {
		SongListRequest songListRequest = new SongListRequest();
		ApiClient apiClient = new ApiClient(apiUrl, appId, appKey, this, true);
		ListResponse response = apiClient.execute(songListRequest);
		if (response != null&&response.getData()!=null) {
			List<AgeEntity> ageEntityList = response.getData();
			// An empty list ends with code 1 and leaves the stored tables untouched.
			if (ageEntityList != null && ageEntityList.size() > 0) {
				long startMillis = System.currentTimeMillis();
					int categoryCount = ageEntityList.size();
					List<AgeEntity> mList = new ArrayList<AgeEntity>();
					List<SongEntity> mListSong = new ArrayList<SongEntity>();
					// A null cat_contents throws a NullPointerException, which startSync turns
					// into code 1. Categories with no songs are left out of mList.
					for (int i = 0; i < categoryCount; i++) {
						AgeEntity ageEntity = ageEntityList.get(i);
						String catname = "";
						List<SongEntity> categorySongs = ageEntity.getCat_contents();
						int catid = ageEntity.getCatid();
						//分类归整
						if (categorySongs.size() > 0) {
							if (catid == 502) {
								ageEntity.setStates(3);
							} else if (catid == 500 || catid == 501) {
								ageEntity.setStates(2);
							} else {
								ageEntity.setStates(0);
							}
							mList.add(ageEntity);
							catname = ageEntity.getCatname();
						}
						//歌曲名字相关
						for (SongEntity songEntity : categorySongs) {
							// Each song gets the same state code as its category, plus the
							// category id and name; null entries are skipped.
							if (songEntity != null) {
								if (catid == 502) {
									songEntity.setStates(3);
								} else if (catid == 500 || catid == 501) {
									songEntity.setStates(2);
								} else {
									songEntity.setStates(0);
								}
								songEntity.setCatid(catid);
								songEntity.setCatName(catname);
								mListSong.add(songEntity);
							}
						}
					}
					// Both tables are cleared before either is saved. If a save throws, the tables
					// are left partly written, and list_ver stays old so the next run syncs again.
					SongDao.clearCategories(this);
					SongDao.clearSongs(this);
					Log.w("=====","===========****21*");
					SongDao.saveCategories(this, mList);
					SongDao.saveSongs(this, mListSong);
					long endMillis = System.currentTimeMillis();
					long elapsedMillis = endMillis - startMillis;
					Log.w("=====","===========****22*"+"项目复制，用时"+elapsedMillis+"ms"+"*****");
					// Written only after both saves succeed, which lets the next checkVersion
					// report the list as unchanged.
					AppUtils.setValue(this, list_ver_a, "list_ver");
					handler.sendEmptyMessage(3);
			} else {
				handler.sendEmptyMessage(1);
			}
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		apiUrl = getResources().getString(R.string.client_url);
	}

}
