/*
 * Hosts a four-tab bottom bar whose tabs swap fragments inside R.id.id_content. selectTab resets
 * every tab's look and hides every existing fragment in one transaction. It then highlights the
 * chosen tab and adds its fragment under a fixed tag, or shows that fragment if it already exists.
 * loadData recovers the fragments by those tags after the activity is recreated. A receiver for
 * AppUtils.HOT_ACTION shows or hides a badge based on two stored flags. A back press within 2
 * seconds of the previous one exits through AppManager.
 */
package com.drabedex.android.songsspeak;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.fragment.FragmentPage2;
import com.drabedex.android.songsspeak.fragment.FragmentPage3;
import com.drabedex.android.songsspeak.fragment.FragmentPage4;
import com.drabedex.android.songsspeak.fragment.FragmentPageMe;
import com.drabedex.module.common.base.AppManager;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AbsCommonActivity implements
		android.view.View.OnClickListener {

	/**
	 * Set to this in onCreate. HotViewReceiver uses this field rather than its own context
	 * parameter.
	 */
	Context context;
	LinearLayout animationLayout, audioLayout, downLayout, meLayout;
	TextView tab1, tab2, tab3, tab4;
	ImageView icon1, icon2, icon3, icon4, hotIcon;
	ImageButton searchButton;
	/**
	 * One Timer serves every back press; onDestroy cancels it together with any reset still
	 * pending.
	 */
	Timer exitTimer = new Timer();
	/**
	 * Assigned in loadData, which must run before any selectTab call.
	 */
	private FragmentManager fragmentManager;
	// 碎片
	FragmentPage4 page4Fragment;
	/**
	 * The four tab fragments stay null until their tab is first chosen or they are found by tag
	 * after recreation; selectTab and hideFragments both rely on null meaning "not added yet".
	 */
	FragmentPage2 page2Fragment;
	FragmentPageMe pageMeFragment;
	FragmentPage3 page3Fragment;
	/**
	 * Static, so the double-back state is shared by every instance. onDestroy cancels the timer
	 * that would clear it, so it clears it there too.
	 */
	private static Boolean isExit = false;
	/**
	 * Stored by onNewIntent and set back to null on the next onResume.
	 */
	private Intent newIntent;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so each registration is paired with
	 * one removal.
	 */
	private HotViewReceiver hotReceiver;
	private IntentFilter intentFilter;

	/**
	 * Valid indexes run from 0 to 3. Any other value leaves every tab reset and every fragment
	 * hidden.
	 */
	private void selectTab(int i) {

		// 重置颜色
		resetTabColors();

		FragmentTransaction fTransaction = fragmentManager.beginTransaction();
		// 隐藏所有的碎片
		hideFragments(fTransaction);

		switch (i) {
		case 0:
			tab1.setTextColor(getResources().getColor(R.color.title_click_color));
			BitmapDrawable drawable0 = AppUtils
					.readBitmapDrawable(context, R.drawable.bottom_1);
			// readBitmapDrawable can return null; the icon then falls back to setting the same
			// resource directly.
			if (drawable0 == null) {
				icon1.setBackgroundResource(R.drawable.bottom_1);
			} else {
				icon1.setBackgroundDrawable(drawable0);
			}
			// The first selection adds the fragment with the tag that loadData later searches for.
			// Later selections only show it, which avoids stacking duplicate fragments.
			if (page4Fragment == null) {
				page4Fragment = new FragmentPage4();
				fTransaction.add(R.id.id_content, page4Fragment, "page4");
			} else {
				// 显示fragment
				fTransaction.show(page4Fragment);
			}
			break;
		case 1:
			tab2.setTextColor(getResources().getColor(R.color.title_click_color));
			BitmapDrawable drawable1 = AppUtils
					.readBitmapDrawable(context, R.drawable.bottom_2);
			if (drawable1 == null) {
				icon2.setBackgroundResource(R.drawable.bottom_2);
			} else {
				icon2.setBackgroundDrawable(drawable1);
			}
			if (page2Fragment == null) {
				page2Fragment = new FragmentPage2();
				fTransaction.add(R.id.id_content, page2Fragment, "page2");
			} else {
				fTransaction.show(page2Fragment);
			}

			break;
		case 2:
			tab3.setTextColor(getResources().getColor(R.color.title_click_color));
			BitmapDrawable drawable2 = AppUtils
					.readBitmapDrawable(context, R.drawable.bottom_3);
			if (drawable2 == null) {
				icon3.setBackgroundResource(R.drawable.bottom_3);
			} else {
				icon3.setBackgroundDrawable(drawable2);
			}
			if (page3Fragment == null) {
				page3Fragment = new FragmentPage3();
				fTransaction.add(R.id.id_content, page3Fragment, "page3");
			} else {
				fTransaction.show(page3Fragment);
			}

			break;
		case 3:
			tab4.setTextColor(getResources().getColor(R.color.title_click_color));
			BitmapDrawable drawable3 = AppUtils
					.readBitmapDrawable(context, R.drawable.bottom_4);
			if (drawable3 == null) {
				icon4.setBackgroundResource(R.drawable.bottom_4);
			} else {
				icon4.setBackgroundDrawable(drawable3);
			}
			if (pageMeFragment == null) {
				pageMeFragment = new FragmentPageMe();
				fTransaction.add(R.id.id_content, pageMeFragment, "pageMe");
			} else {
				fTransaction.show(pageMeFragment);
			}

			break;

		}
		// Allowing state loss lets a tab switch commit even after the activity state has been
		// saved, but that switch may not survive a restore.
		fTransaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏所有的碎片
	 * 
	 * @param fTransaction
	 */
	private void hideFragments(FragmentTransaction fTransaction) {
		// Fragments never created are skipped, so this is safe to call before any tab has been
		// opened.
		if (page4Fragment != null) {
			fTransaction.hide(page4Fragment);
		}
		if (page2Fragment != null) {
			fTransaction.hide(page2Fragment);
		}
		if (pageMeFragment != null) {
			fTransaction.hide(pageMeFragment);
		}

		if (page3Fragment != null) {
			fTransaction.hide(page3Fragment);
		}
	}

	/**
	 * 重置颜色
	 */
	@SuppressWarnings("deprecation")
	private void resetTabColors() {
		// Puts all four tabs back to the normal color and their "false" icons, so selectTab only
		// needs to highlight one tab.
		tab1.setTextColor(getResources().getColor(R.color.title_color));
		tab2.setTextColor(getResources().getColor(R.color.title_color));
		tab3.setTextColor(getResources().getColor(R.color.title_color));
		tab4.setTextColor(getResources().getColor(R.color.title_color));
		icon1.setBackgroundResource(R.drawable.bottom_video_false);
		icon2.setBackgroundResource(R.drawable.bottom_audio_false);
		icon3.setBackgroundResource(R.drawable.bottom_down_false);
		icon4.setBackgroundResource(R.drawable.bottom_me_false);
	}

	@Override
	protected void initViews() {

		animationLayout = (LinearLayout) findViewById(R.id.ainmation_lin);
		audioLayout = (LinearLayout) findViewById(R.id.audio_lin);
		meLayout = (LinearLayout) findViewById(R.id.me_lin);
		downLayout = (LinearLayout) findViewById(R.id.down_lin);

		tab1 = (TextView) findViewById(R.id.txt1);
		tab2 = (TextView) findViewById(R.id.txt2);
		tab3 = (TextView) findViewById(R.id.txt3);
		tab4 = (TextView) findViewById(R.id.txt4);

		icon1 = (ImageView) findViewById(R.id.img1);
		icon2 = (ImageView) findViewById(R.id.img2);
		icon3 = (ImageView) findViewById(R.id.img3);
		icon4 = (ImageView) findViewById(R.id.img4);

		searchButton = (ImageButton) findViewById(R.id.seach_ib);

		hotIcon = (ImageView) findViewById(R.id.hot_iv);
	}

	@Override
	protected void loadData() {
		fragmentManager = getSupportFragmentManager();
		// After recreation the manager already holds the fragments. Looking them up by tag keeps
		// selectTab(0) from adding a second copy of each.
		page4Fragment = (FragmentPage4) fragmentManager.findFragmentByTag("page4");
		page2Fragment = (FragmentPage2) fragmentManager.findFragmentByTag("page2");
		page3Fragment = (FragmentPage3) fragmentManager.findFragmentByTag("page3");
		pageMeFragment = (FragmentPageMe) fragmentManager.findFragmentByTag("pageMe");
		selectTab(0);
	}

	@Override
	protected void bindListeners() {
		animationLayout.setOnClickListener(this);
		audioLayout.setOnClickListener(this);
		meLayout.setOnClickListener(this);
		downLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Every tab click makes the search button visible before switching tabs.
		if (view.equals(animationLayout)) {
			searchButton.setVisibility(View.VISIBLE);
			selectTab(0);
		} else if (view.equals(audioLayout)) {
			searchButton.setVisibility(View.VISIBLE);
			selectTab(1);
		} else if (view.equals(downLayout)) {
			searchButton.setVisibility(View.VISIBLE);
			selectTab(2);
		} else if (view.equals(meLayout)) {
			searchButton.setVisibility(View.VISIBLE);
			selectTab(3);
		} else if (view.equals(searchButton)) {// 搜索
			Intent intent = new Intent(context, SearchActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);

		context = this;
		initViews();
		loadData();
		bindListeners();

		// Registered after bindListeners, once hotIcon has been looked up, because onReceive
		// changes that view.
		intentFilter = new IntentFilter();
		intentFilter.addAction(AppUtils.HOT_ACTION);
		hotReceiver = new HotViewReceiver();
		registerReceiver(hotReceiver, intentFilter);

		// AppUtils.onMainReady runs 600 ms after creation, on the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AppUtils.onMainReady(context);
			}
		}, 600);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(hotReceiver);
		exitTimer.cancel();
		isExit = false;
	}

	private class HotViewReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Either stored flag equal to 1 shows the badge. For example, down_hot 0 and fun_hot 1
			// make it visible, and both 0 hide it.
			int downHot = AppUtils.getInt(MainActivity.this.context, "down_hot");
			int funHot = AppUtils.getInt(MainActivity.this.context, "fun_hot");
			if (downHot == 1 || funHot == 1) {
				hotIcon.setVisibility(View.VISIBLE);
			} else {
				hotIcon.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 连点两次返回键可以退出本应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key counts, so holding back does not count as two
		// presses.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// The first press sets the flag and shows the hint. A second press while the flag is
			// still true exits the whole app.
			if (isExit == false) {
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// Clears isExit 2000 ms later, so a later press starts over. A TimerTask runs
				// only once, so each first press schedules a new one.
				exitTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {
				AppManager.getInstance().exit(this);
			}
			// Returning true consumes every first-event back press, so the default handling never
			// finishes this activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent is not called, so getIntent() keeps returning the launching intent.
		newIntent = intent;
	}

	@Override
	protected void onResume() {
		if (newIntent != null) {
			newIntent = null;
		}
		super.onResume();
	}
}
