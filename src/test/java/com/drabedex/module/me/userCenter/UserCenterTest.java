package com.drabedex.module.me.userCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.AppStart;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.me.R;
import com.drabedex.module.me.adv.RemoveAdvActivityTest;
import com.drabedex.module.me.main.MeMainScreensTest;
import com.drabedex.module.me.userCenter.registerUpdatePwd.RegisterUpdatePwdActivity;
import com.drabedex.module.me.userCenter.verificationMobile.VerificationMobileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login ("/userCenter/login"), registration, password reset, the phone check and the profile, against the server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        StubServerRule.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static Activity login() {
        ARouter.getInstance().build("/userCenter/login").withInt("loginType", 1).navigation();
        return AppStart.start(MeMainScreensTest.next());
    }

    @Test
    public void loginRefusesAWrongPasswordWithTheServersMessageAndStoresTheUser() {
        RemoveAdvActivityTest.register(server, "13800000021");
        DataSupport.deleteAll(UserEntity.class);
        Activity login = login();
        type(login, R.id.phone_number_et, "13800000021");
        type(login, R.id.password_et, "654321");
        assertEquals("请先阅读并同意用户协议及隐私政策!", tap(login, R.id.ok_btn));
        login.findViewById(R.id.isAgree).performClick();
        assertEquals("密码错误", tap(login, R.id.ok_btn));
        type(login, R.id.password_et, "123456");
        assertEquals("登录成功...", tap(login, R.id.ok_btn));
        assertEquals("13800000021", SongDao.getUser().getMobile());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registrationTakesBirthdaySexAndTheServersCodeAndGrants1000Points() {
        login().findViewById(R.id.tv_btn_register).performClick();
        Activity birthday = AppStart.start(MeMainScreensTest.next());
        ((DatePicker) birthday.findViewById(R.id.date_picker)).updateDate(2020, 2, 5);
        birthday.findViewById(R.id.tv_btn_next).performClick();
        Activity sex = AppStart.start(MeMainScreensTest.next());
        sex.findViewById(R.id.lin_btn_girl).performClick();
        sex.findViewById(R.id.tv_btn_next).performClick();
        Activity register = AppStart.start(MeMainScreensTest.next());

        type(register, R.id.phone_number_et, "13800000022");
        tap(register, R.id.code_btn);
        String code = server.server().accounts.code("13800000022");
        assertNotNull(code);
        type(register, R.id.code_et, "000000");
        type(register, R.id.password_et, "123456");
        register.findViewById(R.id.iv_check).performClick();
        assertEquals("验证码错误", tap(register, R.id.ok_btn));
        type(register, R.id.code_et, code);
        tap(register, R.id.ok_btn);
        UserEntity user = SongDao.getUser();
        assertEquals("1000", user.getPoint());
        assertEquals("2020-03-05", user.getBaby_birth());
        assertEquals("1", user.getBaby_sex());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_btn_close));
    }

    /** types=0 from the login screen (logged out); a code already used is refused, a fresh one sets the password. */
    @Test
    public void passwordResetRefusesAUsedCodeAndTakesAFreshOne() {
        RemoveAdvActivityTest.register(server, "13800000023");
        DataSupport.deleteAll(UserEntity.class);
        String used = null;
        for (String password : new String[] {"654321", "777777"}) {
            login().findViewById(R.id.tv_btn_reset).performClick();
            Activity reset = AppStart.start(MeMainScreensTest.next());
            assertEquals("确 认", ((TextView) reset.findViewById(R.id.ok_btn)).getText().toString());
            type(reset, R.id.phone_number_et, "13800000023");
            type(reset, R.id.password_et, password);
            if (used != null) {
                type(reset, R.id.code_et, used);
                assertEquals("加载出错，请重新再试...", tap(reset, R.id.ok_btn));
                assertEquals(CodecUtils.md5("654321"), SongDao.getUser().getPassword());
                return;
            }
            tap(reset, R.id.code_btn);
            used = server.server().accounts.code("13800000023");
            type(reset, R.id.code_et, used);
            tap(reset, R.id.ok_btn);
            assertEquals(CodecUtils.md5(password), SongDao.getUser().getPassword());
            assertTrue(reset.isFinishing());
        }
    }

    @Test
    public void thePhoneCheckLetsOnlyANewNumberRegister() {
        RemoveAdvActivityTest.register(server, "13800000024");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationMobileActivity.class).putExtra("types", 1);
        Activity check = AppStart.start(intent);
        type(check, R.id.phone_number_et, "13800000024");
        assertEquals("该手机号已注册", tap(check, R.id.tv_btn_next));
        type(check, R.id.phone_number_et, "13800000025");
        tap(check, R.id.tv_btn_next);
        Intent next = MeMainScreensTest.next();
        assertEquals(RegisterUpdatePwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("types", 0));
    }

    @Test
    public void theProfileShowsTheUserAndTheFirstNicknameEarns200Points() {
        RemoveAdvActivityTest.register(server, "13800000026");
        assertEquals("小朋友 2020-01-01 女孩 13800000026 1000", profile(MeMainScreensTest.open("/userCenter/userinfo")));
        for (String name : new String[] {"豆豆", "豆豆2"}) {
            MeMainScreensTest.open("/userCenter/userinfo").findViewById(R.id.rel_name).performClick();
            Activity edit = AppStart.start(MeMainScreensTest.next());
            type(edit, R.id.user_name_et, name);
            assertEquals("修改成功...", tap(edit, R.id.ok_btn));
        }
        assertEquals("豆豆2 2020-01-01 女孩 13800000026 1200", profile(MeMainScreensTest.open("/userCenter/userinfo")));
    }

    private static String profile(Activity info) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[] {R.id.user_name_text, R.id.user_birth_text, R.id.user_sex_text, R.id.user_mobile_text, R.id.user_core_count_num}) {
            shown.append(shown.length() == 0 ? "" : " ").append(((TextView) info.findViewById(id)).getText());
        }
        return shown.toString();
    }
}
