/*
 * Shows a swipeable guide of drawable images with a page indicator, revealing the OK button only
 * on the last page. onCreate calls initViews, loadData and bindListeners in that order, since the
 * later two use the views found first. OK stores 1 under "page1" and opens WelcomeActivity. On a
 * later launch a nonzero "page1" makes onCreate forward to WelcomeActivity at once and finish.
 */
package com.drabedex.android.songsspeak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.proguard.GuidePagerAdapter;
import com.drabedex.android.songsspeak.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class WelcomePage extends BaseActivity {
	Context context;
	ViewPager viewPager;
	Button okButton, loginButton;
	CirclePageIndicator pageIndicator;

	/**
	 * Three guide images, so page index 2 is the one that shows the OK button.
	 */
	int guideImages[] = new int[] { R.drawable.welcome2, R.drawable.welcome3, R.drawable.welcome4 };

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		loginButton = (Button) findViewById(R.id.btn_login);
		okButton = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	protected void loadData() {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < guideImages.length; i++) {
			ImageView sliderImage = new ImageView(context);
			// View ids are 1000, 1001 and 1002 for the three pages.
			sliderImage.setId(1000 + i);
			sliderImage.setImageResource(guideImages[i]);
			sliderImage.setScaleType(ScaleType.CENTER_CROP);
			views.add(sliderImage);
		}
		GuidePagerAdapter adapter = new GuidePagerAdapter(views, viewPager);
		viewPager.setAdapter(adapter);

		// attach page indicator
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// Page changes are observed through the indicator's listener, starting at page 0.
		pageIndicator.setViewPager(viewPager, 0);
		pageIndicator.setCurrentItem(0);
		pageIndicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// With three images this is position 2; any other page hides the button again.
				if (position == guideImages.length - 1)
					okButton.setVisibility(View.VISIBLE);
				else
					okButton.setVisibility(View.GONE);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	protected void bindListeners() {
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the guide as seen so onCreate skips it next time.
				AppUtils.putInt(context, 1, "page1");
				Intent intent = new Intent(context, WelcomeActivity.class);
				startActivity(intent);
				finish();
			}
		});

		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens login with "type" 1 and keeps this activity, so Back returns to the guide.
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.ac_welcome_page);

		initViews();
		loadData();
		bindListeners();

		int page1 = AppUtils.getInt(context, "page1");
		// The guide is still built before this check, and is then left at once when "page1" is
		// already set.
		if (page1 != 0) {
			Intent intent = new Intent(context, WelcomeActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
