/*
 * Runs the app's data migration screen. loadData clears the "main_data" preference, then after 200
 * ms calls UpdateDbHelper.upgrade with the dbUpdate listener, which routes to migrateDatabase.
 * That method renames old local video files, collects songs of play types 2, 6 and 3 from the old
 * tables into three lists, drops those tables, creates the new ones and starts ServiceSongData.
 * The service is started a second time only when the migration did not run, which the
 * shouldStartService flag tracks. Tag-1 EventBus messages drive the rest: a success code runs
 * processUpdatedSongs, which matches the collected songs against new rows, enqueues them and opens
 * MainActivity; a failure code shows a retry link that restarts the service.
 */
package com.drabedex.android.songsspeak;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.common.SongQueue;
import com.drabedex.android.songsspeak.domain.AgeEntity;
import com.drabedex.android.songsspeak.domain.BaseEvent;
import com.drabedex.android.songsspeak.domain.PlayEntity;
import com.drabedex.android.songsspeak.domain.SongEntity;
import com.drabedex.android.songsspeak.down.ServiceSongData;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.module.main.updateApp.UpdateDbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyUpdateActivity extends BaseActivity{
	/**
	 * This activity itself, set in onCreate; the delayed runnables, the migration and the click
	 * listener all use it.
	 */
	Context context;
	TextView downloadNameText;
	TextView resetDownloadText;
	private int versionCode = 0;
	/**
	 * Filled by migrateDatabase and read by processUpdatedSongs, so the upgrade must run before a
	 * success event arrives; if no migration ran they stay empty and only the preference and
	 * navigation steps take effect.
	 */
	List<SongEntity> songsType2 = new ArrayList<SongEntity>();
	List<SongEntity> songsType6 = new ArrayList<SongEntity>();
	List<SongEntity> songsType3 = new ArrayList<SongEntity>();
	/**
	 * Starts true; migrateDatabase clears it after starting the service itself, so the delayed
	 * check in loadData does not start it again.
	 */
	boolean shouldStartService = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_my_update);
		context = this;
		// Registered before loadData starts anything, so results from the service are not missed;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		initViews();
		loadData();
		bindListeners();
	}
	
	/**
	 * 监听回退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the first press of the back key (repeat count 0), so the user cannot leave
		// while data loads; every other key event goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded so unregister runs only if this instance is still registered.
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
	}
	
	// 转义SQL字符串中的单引号
	private static String quoteSql(String value) {
		// Doubles each single quote so a title can sit inside a quoted SQL literal, e.g. Tom's
		// becomes Tom''s; String.valueOf turns a null argument into the text "null".
		return String.valueOf(value).replace("'", "''");
	}
	
	void processUpdatedSongs(){
		downloadNameText.setText("\u6570\u636e\u52a0\u8f7d\u4e2d...");
		resetDownloadText.setVisibility(View.GONE);
		// The work is posted 200 ms later on the main thread's Handler, so the status text set
		// above is drawn first; the queries and file renames below then run on the main thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				for(SongEntity song : songsType2){
					System.out.println("===============song=="+song.getTitle()+"====song.getCatName()="+song.getCatName());
					// Looks up the new row (states 0) with the same title and category name as the
					// migrated song; only the first match is used.
					String selection_ = "states = 0 and title = '"+quoteSql(song.getTitle())+"' and catName = '"+quoteSql(song.getCatName())+"'";
					List<SongEntity> songs_ = SongDao.query(context, selection_);
					System.out.println(SongDao.query(context, "states = 0").size()+"===============song=="+songs_.size());
					if(songs_ != null && songs_.size() > 0){
						SongEntity song_ = songs_.get(0);
				    	// Finds files stored under the old play URL; each local .mp4 is renamed in
				    	// place to the name derived from the new row's URL.
				    	List<String> paths = AppUtils.findFiles(song.getPlayurl(),context);
				    	for(String path : paths){
				    		System.out.println("===============path=="+path);
				    		if(path.length()>0&&!path.contains("http://")){//为本地路径时
				    			if(path.contains(".mp4")){//为视频
				    				String newPath=""; 
				                      if(path!=null&&!path.equals("")){ 
				                          // Keeps the directory up to and including the last
				                          // slash; e.g. /sdcard/v/a.mp4 gives /sdcard/v/ plus the
				                          // new name and .mp4. With no slash the prefix is empty.
				                          newPath = path.substring(0,path.lastIndexOf("/")+1); 
				                      }
				                      newPath += AppUtils.toFileName(song_.getPlayurl())+".mp4";
				                      System.out.println("===============newPath=="+newPath);
				                      File file2 = new File(path); 
					                  // The boolean result of renameTo is ignored; a failed rename
					                  // leaves the old file and the loop continues.
					                  file2.renameTo(new File(newPath));
				    			}
				    		}
				    	}
						// Type-2 songs are queued with 100 and 0, type-6 songs with 0 and 1, and
						// type-3 songs with 0 and 2.
						SongQueue.enqueue(context, song_.getPlayurl(), 100, 0);
					}
				}
				
				for(SongEntity song : songsType6){
					System.out.println("===============song1=="+song.getTitle()+"====song.getCatName()="+song.getCatName());
					String selection_ = "states = 0 and title = '"+quoteSql(song.getTitle())+"' and catName = '"+quoteSql(song.getCatName())+"'";
					List<SongEntity> songs_ = SongDao.query(context, selection_);
					System.out.println("===============song=="+songs_.size());
					if(songs_ != null && songs_.size() > 0){
						SongEntity song_ = songs_.get(0);
						SongQueue.enqueue(context, song_.getPlayurl(), 0, 1);
					}
				}
				
				for(SongEntity song : songsType3){
					System.out.println("===============song2=="+song.getTitle()+"====song.getCatName()="+song.getCatName());
					String selection_ = "states = 0 and title = '"+quoteSql(song.getTitle())+"' and catName = '"+quoteSql(song.getCatName())+"'";
					List<SongEntity> songs_ = SongDao.query(context, selection_);
					System.out.println("===============song=="+songs_.size());
					if(songs_ != null && songs_.size() > 0){
						SongEntity song_ = songs_.get(0);
						SongQueue.enqueue(context, song_.getPlayurl(), 0, 2);
					}
				}
				// Reached even when every list is empty. It marks this step done in preferences,
				// then replaces this screen with MainActivity.
				AppUtils.setPreference(MyUpdateActivity.this, 1, "my_update2");
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				MyUpdateActivity.this.finish();
			}}, 200);
			
			
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showSongData(final BaseEvent msg) {
	   // Only tag 1 is handled; a tag or message that is not an integer makes parseInt throw.
	   if(Integer.parseInt(msg.getTag()) == 1){
		   int code = Integer.parseInt(msg.getMsg());
			// Code 3 goes straight on. Code 2 goes on only if some row has states 3, and otherwise
			// shows the retry link. Code 1 always shows the retry link. Any other code is only
			// logged.
			if (code == 3) {
				processUpdatedSongs();
			} else if(code == 2) {
				List<SongEntity> songs = SongDao.query(context, "states = 3");
				if(songs.size() == 0){
					System.out.println("=======api\u6ca1\u6709\u66f4\u65b0=data==2=====");
 					downloadNameText.setText("\u6570\u636e\u52a0\u8f7d\u5931\u8d25...");
					resetDownloadText.setText("\u70b9\u51fb\u91cd\u65b0\u52a0\u8f7d");
					resetDownloadText.setVisibility(View.VISIBLE);
				}else{
					processUpdatedSongs();
				}
			} else if(code == 1) {
				 System.out.println("=======api\u66f4\u65b0\u5931\u8d25=data==1=====");
				 downloadNameText.setText("\u6570\u636e\u52a0\u8f7d\u5931\u8d25...");
	  			resetDownloadText.setText("\u70b9\u51fb\u91cd\u65b0\u52a0\u8f7d"); 
	  			resetDownloadText.setVisibility(View.VISIBLE);
			}else{
				 System.out.println("========\u52a0\u8f7d\u4e2d=======");
			}
	   }
	}
	
	
	  @Override
		protected void initViews() {
			downloadNameText = (TextView) findViewById(R.id.user_download_name_text);
			resetDownloadText = (TextView) findViewById(R.id.reset_download);
		}

		@Override
		protected void loadData() {
			AppUtils.setPreference(MyUpdateActivity.this, 0, "main_data");
			try {
				// If the package lookup fails, versionCode keeps its initial 0.
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				versionCode  = packageInfo.versionCode;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			final Intent serviceIntent = new Intent(context, ServiceSongData.class);
			// The service start is posted a further 200 ms after UpdateDbHelper.upgrade. If the upgrade
			// callback ran, shouldStartService is already false by then and the service has
			// already been started.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					System.out.println("============11=======");
					UpdateDbHelper.upgrade(context, dbUpdate);
					// Runs right after the upgrade call, before the delayed check below looks at
					// shouldStartService.
					SongDao.reset(context, "");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(shouldStartService){
								context.startService(serviceIntent);
							}
						}}, 200);
				}}, 200);
		}
    
		/**
		 * Reached through dbUpdate. It always clears shouldStartService, creates the new tables
		 * and starts the service, even when oldVersion is 5. An exception inside the try skips the
		 * rest of the migration, including the drops, but table creation still runs.
		 */
		private void migrateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
			System.out.println(oldVersion+"==========DBHelper=1========"+newVersion);
			shouldStartService = false;
			// Even when this block is skipped, the new tables are created and the service is
			// started below.
			if(oldVersion != 5){//版本为5时不迁移旧表
			try {
				// Old song rows are read in descending conid order; a song's local .mp4 is renamed
				// only when the file key taken from its path appears in its play URL.
				List<SongEntity> songs = querySongs("com_drabedex_android_songsspeak_domain_SongEntity", db);
				if(songs != null && songs.size() > 0){
					for(SongEntity song : songs){
						String path_old=AppUtils.getLocalPath(song,context);
						if(path_old.length()>0&&!path_old.contains("http://")){//为本地路径时
			    			if(path_old.contains(".mp4")){//为视频
			    				if(song.getPlayurl().contains(AppUtils.getFileKey(path_old))){
			    					String newPath=""; 
				                      if(path_old!=null&&!path_old.equals("")){ 
				                          newPath = path_old.substring(0,path_old.lastIndexOf("/")+1); 
				                      }
				                      newPath += AppUtils.toFileName(song.getPlayurl())+".mp4";
				            		  File file = new File(path_old);  
				          			  file.renameTo(new File(newPath));
			    				}
			    			}
			    		}
						
					}
				}
				
				
				 // Each play row of type 2 yields the songs with its conid, labelled with the name
				 // of the first category row for its catid. Songs with no matching category are
				 // not collected, and a conid listed in several play rows is added once per row.
				 List<PlayEntity> playTypes2 = queryPlays("com_drabedex_android_songsspeak_domain_PlayEntity", "2", db);
				 if(playTypes2 != null && playTypes2.size() > 0){
					 for(PlayEntity playType2 : playTypes2){//搜索playType中是2的数据
						 List<SongEntity> songs2 = querySongsByConid("com_drabedex_android_songsspeak_domain_SongEntity", db, playType2.getConid());
						 if(songs2 != null && songs2.size() > 0){
							 for(SongEntity song2 : songs2){
								 List<AgeEntity> ages2 = queryAges("com_drabedex_android_songsspeak_domain_AgeEntity", db, playType2.getCatid()) ;
								 if(ages2 != null && ages2.size() > 0){
									 song2.setCatName(ages2.get(0).getCatname());
									 songsType2.add(song2);
								 }
							 }
						 }
					 }
				 }
				 
				 List<PlayEntity> playTypes6 = queryPlays("com_drabedex_android_songsspeak_domain_PlayEntity", "6", db);
				 if(playTypes6 != null && playTypes6.size() > 0){
					 for(PlayEntity playType6 : playTypes6){//搜索playType中是6的数据
						 List<SongEntity> songs6 = querySongsByConid("com_drabedex_android_songsspeak_domain_SongEntity", db, playType6.getConid());
						 if(songs6 != null && songs6.size() > 0){
							 for(SongEntity song6 : songs6){
								 List<AgeEntity> ages6 = queryAges("com_drabedex_android_songsspeak_domain_AgeEntity", db, playType6.getCatid()) ;
								 if(ages6 != null && ages6.size() > 0){
									 song6.setCatName(ages6.get(0).getCatname());
									 songsType6.add(song6);
								 }
							 }
						 }
					 }
				 }
				 
				 List<PlayEntity> playTypes3 = queryPlays("com_drabedex_android_songsspeak_domain_PlayEntity", "3", db);
				 if(playTypes3 != null && playTypes3.size() > 0){
					 for(PlayEntity playType3 : playTypes3){//搜索playType中是3的数据
						 List<SongEntity> songs3 = querySongsByConid("com_drabedex_android_songsspeak_domain_SongEntity", db, playType3.getConid());
						 if(songs3 != null && songs3.size() > 0){
							 for(SongEntity song3 : songs3){
								 List<AgeEntity> ages3 = queryAges("com_drabedex_android_songsspeak_domain_AgeEntity", db, playType3.getCatid()) ;
								 if(ages3 != null && ages3.size() > 0){
									 song3.setCatName(ages3.get(0).getCatname());
									 songsType3.add(song3);
								 }
							 }
						 }
					 }
				 }

				// The drops run only after every read succeeds; an exception in any read or
				// earlier drop skips the remaining drops.
				db.execSQL("DROP TABLE com_drabedex_android_songsspeak_domain_PlayEntity");// 删除旧的表
				db.execSQL("DROP TABLE com_drabedex_android_songsspeak_domain_AgeEntity");// 删除旧的表
				db.execSQL("DROP TABLE com_drabedex_android_songsspeak_domain_SongEntity");// 删除旧的表
				db.execSQL("DROP TABLE com_drabedex_android_songsspeak_domain_ClientVersion");// 删除旧的表
				 } catch (Exception e) {
					e.printStackTrace();
			}
			}
			// Creates the new tables from the statements defined in UpdateDbHelper.
			db.execSQL(UpdateDbHelper.SQL_G);
			db.execSQL(UpdateDbHelper.SQL_H);
			db.execSQL(UpdateDbHelper.SQL_I);
			db.execSQL(UpdateDbHelper.SQL_J);
			db.execSQL(UpdateDbHelper.SQL_K);
			db.execSQL(UpdateDbHelper.SQL_L);
			// Starts the service here, since shouldStartService is now false and loadData will not
			// start it.
			context.startService(new Intent(context, ServiceSongData.class));//重新执行数据存储操作
		 }
		
		/**
		 * Reads every row of the given song table into SongEntity objects. A missing column gives
		 * index -1, so its getter throws; the exception is logged and the rows read so far are
		 * returned. The cursor is always closed in finally.
		 */
		List<SongEntity> querySongs(String tableName,SQLiteDatabase db) {
			Cursor cursor = db.query(tableName, null, null, null, null,
					null, " conid desc");
			List<SongEntity> songs = new ArrayList<SongEntity>();
			try {

				while (cursor.moveToNext()) {
					SongEntity song = new SongEntity();
					int conid = cursor.getColumnIndex("conid");
					int catid = cursor.getColumnIndex("catid");
					int title = cursor.getColumnIndex("title");
					int playurl = cursor.getColumnIndex("playurl");
					int playurl_h = cursor.getColumnIndex("playurl_h");
					int pic_b = cursor.getColumnIndex("pic_b");
					int pic_s = cursor.getColumnIndex("pic_s");
					int star = cursor.getColumnIndex("star");

					song.setConid(cursor.getInt(conid));
					song.setTitle(cursor.getString(title));
					song.setCatid(cursor.getInt(catid));
					song.setPlayurl(cursor.getString(playurl));
					song.setPlayurl_h(cursor.getString(playurl_h));
					song.setPic_b(cursor.getString(pic_b));
					song.setPic_s(cursor.getString(pic_s));
					song.setStar(cursor.getString(star));

					songs.add(song);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					if (!cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}
			}
			return songs;
		}
		

		/**
		 * Returns the category rows whose catid matches, with the id passed as a bound "?"
		 * argument; errors are handled as in querySongs.
		 */
		List<AgeEntity> queryAges(String tableName,SQLiteDatabase db,int catid_) {
			Cursor cursor = db.query(tableName, null, "catid = ?", new String[] { catid_+"" }, null,
					null, " catid desc");
			List<AgeEntity> ages = new ArrayList<AgeEntity>();
			try {

				while (cursor.moveToNext()) {
					AgeEntity age = new AgeEntity();
					int catid = cursor.getColumnIndex("catid");
					int catname = cursor.getColumnIndex("catname");
					int introduction = cursor.getColumnIndex("introduction");
					int catpic = cursor.getColumnIndex("catpic");

					age.setCatid(cursor.getInt(catid));
					age.setCatname(cursor.getString(catname));
					age.setIntroduction(cursor.getString(introduction));
					age.setCatpic(cursor.getString(catpic));

					ages.add(age);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					if (!cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}
			}
			return ages;
		}
		
		/**
		 * Returns the play rows whose playtype equals the given string, newest conid first, using
		 * the same error and cursor handling as querySongs.
		 */
		List<PlayEntity> queryPlays(String tableName,String playType_,SQLiteDatabase db) {
			Cursor cursor = db.query(tableName, null, "playtype = ?", new String[] { playType_ }, null,
					null, " conid desc");
			List<PlayEntity> plays = new ArrayList<PlayEntity>();
			try {

				while (cursor.moveToNext()) {
					PlayEntity playEntity = new PlayEntity();
					int conid = cursor.getColumnIndex("conid");
					int catid = cursor.getColumnIndex("catid");
					int playtype = cursor.getColumnIndex("playtype");
					int states = cursor.getColumnIndex("states");

					playEntity.setConid(cursor.getInt(conid));
					playEntity.setCatid(cursor.getInt(catid));
					playEntity.setPlaytype(cursor.getInt(playtype));
					playEntity.setStates(cursor.getInt(states));

					plays.add(playEntity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					if (!cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}
			}
			return plays;
		}
		
		/**
		 * Same mapping as querySongs but limited to rows with the given conid.
		 */
		List<SongEntity> querySongsByConid(String tableName,SQLiteDatabase db,int conid_) {
			Cursor cursor = db.query(tableName, null, "conid = ?", new String[] { conid_+"" }, null,
					null, " conid desc");
			List<SongEntity> songs = new ArrayList<SongEntity>();
			try {

				while (cursor.moveToNext()) {
					SongEntity song = new SongEntity();
					int conid = cursor.getColumnIndex("conid");
					int catid = cursor.getColumnIndex("catid");
					int title = cursor.getColumnIndex("title");
					int playurl = cursor.getColumnIndex("playurl");
					int playurl_h = cursor.getColumnIndex("playurl_h");
					int pic_b = cursor.getColumnIndex("pic_b");
					int pic_s = cursor.getColumnIndex("pic_s");
					int star = cursor.getColumnIndex("star");

					song.setConid(cursor.getInt(conid));
					song.setTitle(cursor.getString(title));
					song.setCatid(cursor.getInt(catid));
					song.setPlayurl(cursor.getString(playurl));
					song.setPlayurl_h(cursor.getString(playurl_h));
					song.setPic_b(cursor.getString(pic_b));
					song.setPic_s(cursor.getString(pic_s));
					song.setStar(cursor.getString(star));

					songs.add(song);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					if (!cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}
			}
			return songs;
		}
		
	
		@Override
		protected void bindListeners() {
			// The retry link starts hidden. A click hides it again, sets the status text and
			// restarts the service, whose result comes back through showSongData.
			resetDownloadText.setVisibility(View.GONE);
			resetDownloadText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					resetDownloadText.setVisibility(View.GONE);
					downloadNameText.setText("\u6570\u636e\u52a0\u8f7d\u4e2d...");
					startService(new Intent(MyUpdateActivity.this, ServiceSongData.class));
				}
			});
		}

		
		/**
		 * Passed to UpdateDbHelper.upgrade in loadData; forwards the callback to migrateDatabase.
		 */
		UpdateDbHelper.UpgradeListener dbUpdate=new UpdateDbHelper.UpgradeListener() {
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				migrateDatabase(db, oldVersion, newVersion);
			}
		};
}
