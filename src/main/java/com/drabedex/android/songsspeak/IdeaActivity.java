package com.drabedex.android.songsspeak;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

/**
 * 意见反馈
 */

public class IdeaActivity extends AbsCommonActivity {
	Button okBtn;
	ImageView backImg;
	Context context;
	private InputMethodManager inputMethodManager;


	@Override
	protected void initViews() {
		okBtn = (Button) findViewById(R.id.btn_ok);
		okBtn.setVisibility(View.GONE);
		backImg = (ImageView) findViewById(R.id.back_img);
	}

	@Override
	protected void loadData() {
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	@Override
	protected void bindListeners() {
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_idea);
		context = this;
		initViews();
		loadData();
		bindListeners();
	}
}
