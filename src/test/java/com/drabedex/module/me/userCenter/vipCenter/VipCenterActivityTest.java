package com.drabedex.module.me.userCenter.vipCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.android.pay.PayDialogFragment;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.common.util.CommonUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.me.R;
import com.drabedex.module.me.adv.RemoveAdvActivityTest;
import com.drabedex.module.me.main.MeMainScreensTest;
import com.drabedex.module.me.userCenter.vipCenter.payRecord.PayRecordActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The VIP center (started by its intent): buying records an unpaid order and leaves VIP locked; records and the exchange entry. */
@RunWith(RobolectricTestRunner.class)
public class VipCenterActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static final String LOCKED = "你尚未开通星星童谣VIP";

    private static Activity vipCenter() {
        Activity vip = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class));
        StubServerRule.settle();
        return vip;
    }

    private static String status(Activity vip) {
        return ((TextView) vip.findViewById(R.id.tv_user_core_msg)).getText().toString();
    }

    /** Opens the pay dialog for the selected package, picks a way to pay and confirms; returns the price shown. */
    private static String pay(Activity vip, int way) {
        vip.findViewById(R.id.ok_btn).performClick();
        StubServerRule.settle();
        PayDialogFragment dialog = (PayDialogFragment) ((AppCompatActivity) vip).getSupportFragmentManager().findFragmentByTag("payFragment");
        dialog.getView().findViewById(way).performClick();
        Button confirm = dialog.getView().findViewById(R.id.btn_pay);
        confirm.performClick();
        StubServerRule.settle();
        return confirm.getText().toString();
    }

    @Test
    public void aPurchaseIsRecordedUnpaidAndLeavesVipLocked() {
        RemoveAdvActivityTest.register(server, "13800000041");
        Activity vip = vipCenter();
        assertEquals(LOCKED, status(vip));
        assertEquals("确认支付 ¥48.0", pay(vip, R.id.rel_zfb));
        List<JsonObject> orders = server.server().accounts.orders();
        assertEquals(1, orders.size());
        assertEquals("3", orders.get(0).get("goods_id").getAsString());
        assertEquals("3", orders.get(0).get("status").getAsString());
        assertEquals("0", SongDao.getUser().getVip());
        assertEquals(LOCKED, status(vip));
    }

    @Test
    public void theWechatResultRechecksTheOrderAndRecordsAndExchangeAreReached() {
        String uid = RemoveAdvActivityTest.register(server, "13800000042").getUid();
        Activity vip = vipCenter();
        vip.findViewById(R.id.iv_pay_package4).performClick();
        assertEquals("确认支付 ¥368.0", pay(vip, R.id.rel_wx));
        assertFalse(CommonUtils.getOrderId(uid).isEmpty());
        vip.sendBroadcast(new Intent("com.drabedex.android.songsspeak.action.wx").putExtra("PAYCODE", "0"));
        StubServerRule.settle();
        assertEquals("", CommonUtils.getOrderId(uid));
        assertEquals(LOCKED, status(vip));

        vip.findViewById(R.id.tv_toolbar_search).performClick();
        Activity records = AppStart.start(MeMainScreensTest.next());
        StubServerRule.settle();
        ListView list = records.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.textView1);
        assertEquals("一年", name.getText().toString());

        vip.findViewById(R.id.lin_money_changer).performClick();
        assertEquals("com.drabedex.module.me.exchangeCode.ExchangeCodeActivity", MeMainScreensTest.next().getComponent().getClassName());
    }

    @Test
    public void theRecordsScreenShowsTheUserAndSaysWhenThereAreNoOrders() {
        RemoveAdvActivityTest.register(server, "13800000043");
        Activity records = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), PayRecordActivity.class));
        StubServerRule.settle();
        assertEquals(View.VISIBLE, records.findViewById(R.id.rl_top).getVisibility());
        assertEquals("VIP未开通", ((TextView) records.findViewById(R.id.tv_vip_time)).getText().toString());
        TextView message = records.findViewById(R.id.tv_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("没有相关信息...", message.getText().toString());
    }
}
