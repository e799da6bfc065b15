package com.drabedex.android.songsspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.drabedex.AppStart;
import com.drabedex.android.childDanceClassic.adszm.ZMWebActivity;
import com.drabedex.android.songsspeak.wxapi.AppRegister;
import com.drabedex.android.songsspeak.wxapi.WXPayEntryActivity;
import com.drabedex.module.common.banner.AdPendingActivity;
import com.drabedex.module.common.http.HttpRequest;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** WeChat's pay result and refresh broadcast, and the small pages started by an ad link. */
@RunWith(RobolectricTestRunner.class)
public class WeChatAndAdPagesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The result intent WeChat sends to <package>.wxapi.WXPayEntryActivity after a payment. */
    private Intent payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx0001";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(context, args);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String broadcastPayCode() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.drabedex.android.songsspeak.action.wx", last.getAction());
        return last.getStringExtra("PAYCODE");
    }

    @Test
    public void theScreensAreDeclaredAndWeChatCanOpenItsEntry() throws Exception {
        Class<?>[] screens = {UserCenterActivity.class, LoginActivity.class, UserActivity.class, MobileActivity.class,
                RegisterActivity.class, ResetActivity.class, UserUpdateActivity.class, UserUpdateNiceNameActivity.class,
                UserCoreListActivity.class, RuleActivity.class, BannerActivity.class, RecentlyPlayActivity.class,
                MoreActivity.class, DownSaveActivity.class, AboutActivity.class, ConversationDetailActivity.class,
                IdeaActivity.class, VideoViewBuffer.class, ZMWebActivity.class, AdPendingActivity.class};
        for (Class<?> screen : screens) {
            assertNotNull(screen.getName(), context.getPackageManager().resolveActivity(new Intent(context, screen), 0));
        }
        assertTrue(context.getPackageManager().getActivityInfo(new ComponentName(context, WXPayEntryActivity.class), 0).exported);
    }

    @Test
    public void aFailedOrCancelledPaymentIsBroadcastAsSuch() {
        Activity failed = AppStart.start(payResult(BaseResp.ErrCode.ERR_COMM));
        assertEquals("-1", broadcastPayCode());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());

        Activity cancelled = AppStart.start(payResult(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("-2", broadcastPayCode());
        assertEquals("您已取消付款!", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void weChatsRefreshBroadcastReachesAppRegister() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(context.getPackageName());
        assertEquals(AppRegister.class.getName(), context.getPackageManager().queryBroadcastReceivers(refresh, 0).get(0).activityInfo.name);
        context.sendBroadcast(refresh);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void adPagesLoadTheirUrlAndTheBufferScreenStarts() {
        String url = HttpRequest.server() + "info/agreement.html";
        Activity zm = AppStart.start(new Intent(context, ZMWebActivity.class).putExtra("url", url));
        assertEquals(url, shadowOf((WebView) zm.findViewById(R.id.webView)).getLastLoadedUrl());
        zm.findViewById(R.id.back_img).performClick();
        assertTrue(zm.isFinishing());

        Activity pending = AppStart.start(new Intent(context, AdPendingActivity.class).putExtra("url", url));
        assertEquals(url, shadowOf((WebView) pending.findViewById(com.drabedex.module.common.R.id.wv_webview)).getLastLoadedUrl());

        assertFalse(AppStart.start(new Intent(context, VideoViewBuffer.class)).isFinishing());
    }
}
