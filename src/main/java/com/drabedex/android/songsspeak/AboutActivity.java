package com.drabedex.android.songsspeak;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabedex.android.songsspeak.common.AppUtils;

/**
 * 关于
 */

public class AboutActivity extends BaseActivity {
	Context context;
	ImageView logoView;
	ImageView backImg;
	TextView titleView;
	TextView nameView;
	TextView titleTxt;
	String clickSequence="";
	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		backImg = (ImageView) findViewById(R.id.back_img);
		logoView = (ImageView) findViewById(R.id.logo_iv);
		nameView = (TextView) findViewById(R.id.tv_name);
	}

	@Override
	protected void loadData() {
		backImg.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("关于我们");
		Bitmap bmp = AppUtils.drawableToBitmap(getResources().getDrawable(R.drawable.logo));
		logoView.setImageBitmap(AppUtils.getRoundedCornerBitmap(bmp, 30.0F));
		String name = "@" + getResources().getString(R.string.app_name) + " 2017";
		String versionName = "";
		try {
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		nameView.setText("V" + versionName + " " + name);
	}

	@Override
	protected void bindListeners() {
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		logoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clickSequence=clickSequence+"1,";
			}
		});
		titleTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clickSequence=clickSequence+"2,";
				if(clickSequence.equals("1,1,1,1,2,2,2,1,1,2,")){
					Toast.makeText(context, "开启无广告模式", Toast.LENGTH_SHORT).show();
					AppUtils.saveInt(context, 1, "isShow");
				}else{
					AppUtils.saveInt(context, 0, "isShow");
				}
			}
		});
	}

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_about);
        context = this;
        initViews();
        loadData();
        bindListeners();
    }
}
