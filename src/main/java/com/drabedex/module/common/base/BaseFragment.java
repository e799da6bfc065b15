/*
 * Keeps a fragment's hidden or shown state across recreation: onSaveInstanceState stores
 * isHidden(), and onCreate reapplies it with a hide or show transaction. The host is kept both as
 * a Context and as a BaseActivity, and because onAttach casts, the host must extend BaseActivity.
 */
package com.drabedex.module.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment 基类，重建时恢复隐藏状态
 *
 */
public abstract class BaseFragment extends Fragment {
    protected Context hostContext;
    protected BaseActivity hostActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = getActivity();
        // "STATE_SAVE_IS_HIDDEN" is written by onSaveInstanceState below; an absent key reads
        // false, so the fragment is shown.
        if (savedInstanceState != null) {
            boolean isHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (isHidden) {
                ft.hide(BaseFragment.this);
            } else {
                ft.show(BaseFragment.this);
            }
            // commitAllowingStateLoss lets the transaction run even after the state was saved,
            // where commit would throw IllegalStateException.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (BaseActivity)context;
    }
}
