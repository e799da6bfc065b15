/*
 * Shows the about screen with a line made of "V", the installed version name, " @", the app name
 * and a fixed year.
 */
package com.drabedex.module.me.main;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.me.R;

public class AboutMeActivity extends BaseBackActivity {
    @Override
    public int getLayoutId() {
       return R.layout.activity_about_me;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_about_me_title;
    }

    @Override
    public void initView() {
        TextView name=(TextView)findViewById(R.id.tv_name);
        TextView device_id=(TextView)findViewById(R.id.tv_device_id);

        String end = " @" + getResources().getString(R.string.app_name) + " 2021";
        String versionName = "";
        // If the package lookup fails, versionName stays empty and the line starts with just "V".
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        name.setText("V" + versionName + end);
    }

    @Override
    public void initData() {

    }
}
