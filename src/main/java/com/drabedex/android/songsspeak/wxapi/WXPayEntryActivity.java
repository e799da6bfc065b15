/*
 * Receives WeChat's result for a payment request. On creation, or when a new intent arrives, it
 * hands the intent to the WeChat API, which calls back onReq or onResp. onResp rebroadcasts the
 * error code under a fixed action, shows a toast for a cancel or any other error, and finishes in
 * every branch.
 */
package com.drabedex.android.songsspeak.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.drabedex.android.songsspeak.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//强制为横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.pay_result);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		
        // handleIntent parses WeChat's intent and calls this activity's onReq or onResp.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the new one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d("==WXPayEntryActivity", "========onReq, errCode = " + req+"="+req.getType());
		req.getType();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("==WXPayEntryActivity", "========onResp, errCode = " + resp.errCode+"=="+resp.openId+"====" +resp.transaction );
		int code=resp.errCode;
		Intent mIntent=new Intent();
		 mIntent.setAction("com.drabedex.android.songsspeak.action.wx");
		
		// The code is sent as text, so ERR_OK arrives as "0" in the PAYCODE extra.
		mIntent.putExtra("PAYCODE",""+code);
		sendBroadcast(mIntent);
		
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			finish();
		}else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
			Toast.makeText(this, "您已取消付款!", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
