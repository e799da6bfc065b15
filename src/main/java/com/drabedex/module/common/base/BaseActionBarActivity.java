/*
 * Sets up the support ActionBar with a back-arrow home button and a title from the subclass's
 * string resource; when the theme supplies no ActionBar the setup is skipped. Pressing home goes
 * through BaseActivity.onSupportNavigateUp to onBackPressed.
 */
package com.drabedex.module.common.base;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;

import com.drabedex.module.common.R;

/**
 * The Activity with ActionBar Title only
 *
 */
public abstract class BaseActionBarActivity extends BaseActivity {

	protected ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar = getSupportActionBar();
		if (null != actionBar) {
			actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);

			actionBar.setTitle(getTitleResId());
		}
	}

	// Provide resource id of the string
	@StringRes
	abstract protected int getTitleResId();
}
