/*
 * Hosts the me screen by placing a MeFragment in the id_fragment_content container when the
 * activity is created.
 */
package com.drabedex.module.me.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.me.MeFragment;
import com.drabedex.module.me.R;

public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_me);
        addMeFragment();
    }

    private void addMeFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        // After the activity is recreated, the fragment manager restores the earlier fragment.
        // Checking first stops a second copy from being added.
        Fragment fragment = fm.findFragmentById(R.id.id_fragment_content);
        if(fragment == null){
            fragment = new MeFragment();
            // commitAllowingStateLoss lets the add go through even after state has been saved,
            // though the add may then be lost if the activity is restored.
            fm.beginTransaction().add(R.id.id_fragment_content, fragment).commitAllowingStateLoss();
        }
    }
}
