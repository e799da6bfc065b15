package com.drabedex.android.songsspeak;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import java.util.concurrent.Callable;

/**
 * 意见反馈
 */

public class ConversationDetailActivity extends FragmentActivity {
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.ac_idea);
	        if (savedInstanceState == null) {
	            try{
	                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	                final Fragment conversationActivity = FeedbackAPI.getFeedbackFragment();
	                FeedbackAPI.setFeedbackFragment(new Callable<Object>() {
	                    @Override
	                    public Object call() {
	                        transaction.replace(R.id.id_content, conversationActivity);
	                        transaction.commit();
	                        return null;
	                    }

	                }, null);
	            }catch (Exception e){}
	        }
	    }
	  @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        FeedbackAPI.cleanFeedbackFragment();
	        FeedbackAPI.cleanActivity();
	    }
}
