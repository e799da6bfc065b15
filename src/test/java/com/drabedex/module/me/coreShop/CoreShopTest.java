package com.drabedex.module.me.coreShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.me.R;
import com.drabedex.module.me.adv.RemoveAdvActivityTest;
import com.drabedex.module.me.coreShop.couponShop.CoreShopActivity;
import com.drabedex.module.me.income.incomenew.IncomeInfoActivity;
import com.drabedex.module.me.main.MeMainScreensTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The points shop (started by its intent): goods, the grid, buying a coupon with points, its records, the shop page, the points history. */
@RunWith(RobolectricTestRunner.class)
public class CoreShopTest {

    @Rule
    public StubServerRule server = new StubServerRule();
    private Activity shop;

    @Before
    public void openShop() {
        RemoveAdvActivityTest.register(server, "13800000071");
        shop = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), CoreShopActivity.class));
        StubServerRule.settle();
    }

    private Activity open(int id) {
        shop.findViewById(id).performClick();
        Activity next = AppStart.start(MeMainScreensTest.next());
        StubServerRule.settle();
        return next;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void slotsAndTheGridOfAllGoods() {
        assertEquals("1000", text(shop, R.id.tv_user_points));
        assertEquals("儿歌贴纸", text(shop, R.id.tv_good1_name));
        assertEquals("1500", text(shop, R.id.tv_good5_point));
        Activity grid = open(R.id.btn_core_goods);
        RecyclerView goods = grid.findViewById(R.id.girls_recycler_view);
        assertEquals(6, goods.getAdapter().getItemCount());
    }

    @Test
    public void aCouponIsBoughtWithPointsAndItsCodeCopiedForTheShopPage() {
        Activity buy = open(R.id.ib_good1);
        assertEquals("立即兑换", text(buy, R.id.status_btn));
        buy.findViewById(R.id.status_btn).performClick();
        MeMainScreensTest.confirm();
        StubServerRule.settle();
        assertEquals("500", SongDao.getUser().getPoint());
        assertEquals("立即使用", text(buy, R.id.status_btn));
        String code = text(buy, R.id.coupon_core_tv);
        assertEquals(8, code.length());

        buy.findViewById(R.id.status_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) buy.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        Activity page = AppStart.start(MeMainScreensTest.next());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(HttpRequest.server() + "info/shop.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        ListView records = open(R.id.btn_core_record).findViewById(R.id.listView);
        assertEquals(1, records.getAdapter().getCount());
        View row = records.getAdapter().getView(0, null, records);
        assertEquals("儿歌贴纸", ((TextView) row.findViewById(R.id.news_title)).getText().toString());
    }

    @Test
    public void tooFewPointsAreRefusedAndSpendNothing() {
        Activity buy = open(R.id.ib_good3);
        assertEquals("积分不足", text(buy, R.id.status_btn));
        assertFalse(buy.findViewById(R.id.status_btn).isEnabled());
        // 键已灰掉；就算点到，服务器也不卖
        buy.findViewById(R.id.status_btn).performClick();
        MeMainScreensTest.confirm();
        StubServerRule.settle();
        assertEquals("1000", SongDao.getUser().getPoint());
        assertEquals(0, ((ListView) open(R.id.btn_core_record).findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void thePointsHistoryIsGroupedByDay() {
        Activity income = open(R.id.btn_core_info);
        assertEquals("1000分", text(income, R.id.tv_message_current_score));
        ListView list = income.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        View day = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, day.findViewById(R.id.lin_top_tilte).getVisibility());
        assertEquals("总收益：1000 今天", ((TextView) day.findViewById(R.id.tv_in_now_time)).getText().toString());
        View entry = list.getAdapter().getView(1, null, list);
        assertEquals("第一次注册送积分", ((TextView) entry.findViewById(R.id.tv_in_content)).getText().toString());
        assertEquals("+1000", ((TextView) entry.findViewById(R.id.tv_in_core)).getText().toString());

        Activity old = AppStart.start(new Intent(income, com.drabedex.module.me.income.incomeold.IncomeInfoActivity.class));
        StubServerRule.settle();
        assertEquals(2, ((ListView) old.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void aFailedPointsHistoryLoadsAgainWhenItsMessageIsTapped() {
        System.setProperty(HttpRequest.SERVER, "http://127.0.0.1:1/");
        Activity income = AppStart.start(new Intent(shop, IncomeInfoActivity.class));
        StubServerRule.settle();
        TextView message = income.findViewById(R.id.tv_message);
        assertEquals("加载失败，点击刷新...", message.getText().toString());

        System.setProperty(HttpRequest.SERVER, server.server().url());
        message.performClick();
        StubServerRule.settle();
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(2, ((ListView) income.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
