package com.drabedex.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.drabedex.AppStart;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.bean.MessageEvent;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.me.download.DownloadsTest;
import com.drabedex.module.me.main.MeMainScreensTest;
import com.drabedex.module.me.main.SelectableSongAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** The web pages ("/me/web" as the settings open it, "/me/webTbs" as the Me tab does), the report form, the local song grid. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    private static ShadowWebView page(Activity web) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf((android.webkit.WebView) web.findViewById(R.id.webView));
    }

    @Test
    public void theWebPagesLoadFromTheServerAndHandWeixinToTheSystem() {
        Activity web = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), com.drabedex.module.me.main.SettingActivity.class));
        web.findViewById(R.id.user_zc_rel).performClick();
        web = AppStart.start(MeMainScreensTest.next());
        assertEquals(HttpRequest.server() + "info/privacy_hwads.htm", page(web).getLastLoadedUrl());
        assertTrue(page(web).getWebViewClient().shouldOverrideUrlLoading(null, "weixin://wap/pay?id=1"));
        assertEquals("weixin://wap/pay?id=1", shadowOf(web).getNextStartedActivity().getDataString());

        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/me/webTbs")
                .withString("title", "详情").withString("loadURL", "https://a.app.example/o/x.jsp").navigation();
        Activity tbs = AppStart.start(MeMainScreensTest.next());
        assertEquals(HttpRequest.server() + "o/x.jsp", page(tbs).getLastLoadedUrl());
        tbs.findViewById(R.id.iv_web).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(tbs).getNextStartedActivity().getAction());
    }

    @Test
    public void theReportFormAsksForEachFieldInTurn() {
        Activity form = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), ReporAppActivity.class));
        form.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入举报标题...", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_1)).setText("广告");
        ((EditText) form.findViewById(R.id.et_2)).setText("内容");
        ((EditText) form.findViewById(R.id.et_3)).setText("妈妈");
        form.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("提交成功，查看进度请联系客服...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeixinPayLinkWithoutWeChatInstalledDoesNotCrashThePage() {
        Activity web = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), MeWebActivity.class)
                .putExtra("title", "支付").putExtra("loadURL", "http://www.media.example/info/agreement.html"));
        // no app on this device handles weixin://
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(page(web).getWebViewClient().shouldOverrideUrlLoading(null, "weixin://wap/pay?id=1"));
        assertFalse(web.isFinishing());
    }

    public static class Host extends BaseActivity {
    }

    @Test
    public void theLocalSongGridShowsTheFinishedDownloads() throws IOException {
        DownloadsTest.download(8, 0, 100, 7);
        DownloadsTest.download(9, 0, 30, 4);
        LocalSongFragment local = new LocalSongFragment();
        Robolectric.buildActivity(Host.class).setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, local).commitNow();
        RecyclerView grid = local.getView().findViewById(R.id.listView);
        DownloadsTest.await(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("歌8", ((SelectableSongAdapter) grid.getAdapter()).getSongs().get(0).getTitle());
    }

    @Test
    public void theLocalSongGridDropsSongsDeletedElsewhereAndItsSelectionOnReturn() throws IOException {
        DownloadsTest.download(8, 0, 100, 7);
        LocalSongFragment local = new LocalSongFragment();
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, local).commitNow();
        RecyclerView grid = local.getView().findViewById(R.id.listView);
        DownloadsTest.await(() -> grid.getAdapter().getItemCount() == 1);
        EventBus.getDefault().post(new MessageEvent("delete"));
        local.onSongSelect(0, ((SelectableSongAdapter) grid.getAdapter()).getSongs());
        assertTrue(local.getView().findViewById(R.id.iv_select_delete).isEnabled());

        DataSupport.deleteAll(DownSongEntity.class, "conid = ?", "8");
        host.pause().resume();
        DownloadsTest.await(() -> grid.getAdapter().getItemCount() == 0);
        assertFalse(local.getView().findViewById(R.id.iv_select_delete).isEnabled());
        assertEquals(android.view.View.VISIBLE, local.getView().findViewById(R.id.bg_duojiloading).getVisibility());
    }
}
