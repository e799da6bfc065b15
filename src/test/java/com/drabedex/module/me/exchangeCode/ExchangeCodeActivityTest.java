package com.drabedex.module.me.exchangeCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.me.R;
import com.drabedex.module.me.adv.RemoveAdvActivityTest;
import com.drabedex.module.me.main.MeMainScreensTest;
import com.drabedex.module.me.userCenter.vipCenter.VipCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The exchange center as the VIP center opens it: a code from the server's list gives VIP by its goods id, once; the records. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeCodeActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static String redeem(Activity exchange, String code) {
        ((EditText) exchange.findViewById(R.id.et_core)).setText(code);
        exchange.findViewById(R.id.tv_btn_exchange).performClick();
        StubServerRule.settle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_title)).getText().toString();
    }

    @Test
    public void aCodeGivesTheTermOfItsGoodsOnceAndIsListed() {
        RemoveAdvActivityTest.register(server, "13800000081");
        Activity vip = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class));
        StubServerRule.settle();
        vip.findViewById(R.id.lin_money_changer).performClick();
        Activity exchange = AppStart.start(MeMainScreensTest.next());

        long now = System.currentTimeMillis() / 1000;
        assertEquals("兑换成功，恭喜获得", redeem(exchange, "QB04-2024-0001"));
        assertEquals("季度会员", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_good)).getText().toString());
        UserEntity user = SongDao.getUser();
        assertEquals("1", user.getVip());
        assertTrue(Math.abs(Long.parseLong(user.getVip_time2()) - (now + 7948800)) < 60);

        assertEquals("兑换失败，兑换码无效或已被使用", redeem(exchange, "QB04-2024-0001"));
        assertEquals(user.getVip_time2(), SongDao.getUser().getVip_time2());

        exchange.findViewById(R.id.tv_toolbar_search).performClick();
        Activity records = AppStart.start(MeMainScreensTest.next());
        StubServerRule.settle();
        ListView list = records.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        TextView code = list.getAdapter().getView(0, null, list).findViewById(R.id.textView2);
        assertEquals("兑换码：QB04-2024-0001", code.getText().toString());
    }
}
