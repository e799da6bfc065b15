package com.drabedex.module.me.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.AppStart;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.me.R;
import com.drabedex.module.me.account.AccountManager;
import com.drabedex.module.me.contract.UserApi;
import com.drabedex.module.me.main.MeMainScreensTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "/me/removeads": 1000 points a day of no ads, spent through the server. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdvActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /** Registers through the app's account service (which grants 1000 points) and stores the user. */
    public static UserEntity register(StubServerRule server, String mobile) {
        return register(server, mobile, "2020-01-01", "1");
    }

    /** The same with the birthday and sex the registration screens pass ("" when not given). */
    public static UserEntity register(StubServerRule server, String mobile, String birth, String sex) {
        AccountManager accounts = new AccountManager();
        accounts.sendRegisterCode(mobile, new UserApi.LoginCallback() {
            public void onSuccess(String retcode, String msg) {
            }

            public void onError() {
            }
        });
        StubServerRule.settle();
        UserEntity[] user = new UserEntity[1];
        accounts.register(mobile, "123456", server.server().accounts.code(mobile), birth, sex, u -> user[0] = u);
        StubServerRule.settle();
        user[0].save();
        return user[0];
    }

    @Test
    public void tooFewPointsAreRefusedAndEnoughBuyTheDays() {
        register(server, "13800000002");
        ARouter.getInstance().build("/me/removeads").navigation();
        Activity remove = AppStart.start(MeMainScreensTest.next());
        TextView points = remove.findViewById(R.id.user_core_count_num);
        assertEquals("当前积分：1000", points.getText().toString());
        EditText days = remove.findViewById(R.id.phone_number_et);

        days.setText("2");
        remove.findViewById(R.id.ok_btn).performClick();
        StubServerRule.settle();
        assertEquals("积分不够", ShadowToast.getTextOfLatestToast());

        days.setText("1");
        remove.findViewById(R.id.ok_btn).performClick();
        StubServerRule.settle();
        UserEntity user = SongDao.getUser();
        assertEquals("0", user.getPoint());
        assertEquals("当前积分：0", points.getText().toString());
        assertTrue(Math.abs(Long.parseLong(user.getVip_time()) - (System.currentTimeMillis() / 1000 + 86400)) < 60);
        TextView until = ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_good);
        assertEquals(DateUtils.formatDateTime(user.getVip_time()), until.getText().toString());
    }
}
