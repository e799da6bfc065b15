package com.drabedex.module.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.main.MainNew2ActivityTest;
import com.drabedex.module.main.PayCodeActivity;
import com.drabedex.module.main.R;
import com.drabedex.module.main.d.UserPayState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The VIP tab of the main screen: login, VIP time from orders and codes, buying, codes, broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class Vip1FragmentTest {

    private static final String MOBILE = "13800000001";

    @Rule
    public StubServerRule server = new StubServerRule();

    private Fragment vip;

    @Before
    public void openVipTab() {
        Activity main = MainNew2ActivityTest.openMain();
        main.findViewById(R.id.vip_lin).performClick();
        ShadowLooper.idleMainLooper();
        vip = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("fragment4");
    }

    private Dialog open(int button, String tag) {
        vip.getView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) vip.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        StubServerRule.settle();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private Dialog openLogin() {
        Dialog login = open(R.id.iv_btn_login, "df_login");
        type(login, R.id.login_mobile_et, MOBILE);
        return login;
    }

    private void logIn(Dialog login) {
        type(login, R.id.verify_code_et, server.server().accounts.code(MOBILE));
        click(login, R.id.login_btn);
    }

    private void login() {
        Dialog login = openLogin();
        click(login, R.id.iv_btn_check);
        click(login, R.id.get_code_btn);
        logIn(login);
    }

    private String vipTime() {
        return ((TextView) vip.getView().findViewById(R.id.tv_vip_time)).getText().toString();
    }

    @Test
    public void loginNeedsTheAgreementAndTheServersSmsCode() {
        Dialog login = openLogin();
        click(login, R.id.get_code_btn);
        assertNull(server.server().accounts.code(MOBILE));
        click(login, R.id.iv_btn_check);
        click(login, R.id.get_code_btn);
        type(login, R.id.verify_code_et, "0000");
        click(login, R.id.login_btn);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(SongDao.getUser());

        logIn(login);
        assertEquals(MOBILE, SongDao.getUser().getMobile());
        assertEquals("开通VIP会员，学习更多知识", vipTime());
    }

    @Test
    public void aCodeFromTheServersListUnlocksVipForAYear() {
        login();
        Dialog exchange = open(R.id.tv_btn_jhmjh, "df_exchange_code");
        type(exchange, R.id.login_code_et, "QB56-2024-0001");
        click(exchange, R.id.code_btn);
        assertFalse(UserPayState.isCurrentUserUnpaid());
        long year = System.currentTimeMillis() / 1000 + 365 * 24 * 3600;
        assertEquals(DateUtils.formatDate(String.valueOf(year)), vipTime());
    }

    @Test
    public void aPurchaseIsRecordedButNeverUnlocksVip() {
        login();
        Dialog pay = open(R.id.tv_btn_ljkt, "payFragment");
        click(pay, R.id.btn_pay);
        assertEquals("3", server.server().accounts.orders().get(0).get("status").getAsString());
        assertTrue(UserPayState.isCurrentUserUnpaid());

        click(pay, R.id.rel_wx_sm);
        click(pay, R.id.btn_pay);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayCodeActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(300, scan.getIntExtra("type", 0));
    }

    @Test
    public void paidBroadcastsAreReceivedAndRecheckedWithTheServer() {
        login();
        String uid = SongDao.getUser().getUid();
        for (String action : new String[]{"com.drabedex.android.songsspeak.action.wx", "zfb_vip_guli_action", "pay_code_aciton"}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra("PAYCODE", "0"));
            ShadowLooper.idleMainLooper();
            assertEquals(100, ConfigManager.getInstance().getInt("game_user_pay_" + uid));
            StubServerRule.settle();
            assertEquals(0, ConfigManager.getInstance().getInt("game_user_pay_" + uid));
        }
    }
}
