package com.drabedex.android.songsspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.UserEntity;
import com.drabedex.module.common.http.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The old version's account screens against the server: register, profile edits, login, logout, reset. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void toast(final String text) {
        OldApp.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private UserEntity user() {
        return AppUtils.getUser(context);
    }

    @Test
    public void registerRefusesAWrongCodeThenEarns700AndOpensTheProfile() {
        Activity login = AppStart.start(new Intent(context, LoginActivity.class));
        login.findViewById(R.id.register_tv).performClick();
        Activity mobile = AppStart.follow(login);
        assertEquals(1, mobile.getIntent().getIntExtra("types", -1));
        type(mobile, R.id.phone_number_et, "13800000001");
        mobile.findViewById(R.id.ok_btn).performClick();
        Activity register = OldApp.next(mobile);
        assertEquals("13800000001", ((TextView) register.findViewById(R.id.phone_number_et)).getText().toString());

        register.findViewById(R.id.code_btn).performClick();
        OldApp.until(() -> server.server().accounts.code("13800000001") != null);
        type(register, R.id.code_et, "000000");
        type(register, R.id.password_et, "123456");
        register.findViewById(R.id.ok_btn).performClick();
        toast("验证码错误");
        type(register, R.id.code_et, server.server().accounts.code("13800000001"));
        register.findViewById(R.id.ok_btn).performClick();
        Activity update = OldApp.next(register);
        assertTrue(update instanceof UserUpdateActivity);
        assertEquals("700", user().getPoint());
        assertEquals(1, AppUtils.getInt(context, "isLogin"));
        // the profile screen closes the login, phone and register screens by their titles
        assertTrue(login.isFinishing() && mobile.isFinishing() && register.isFinishing());
    }

    @Test
    public void profileEditsUploadAndEarnFirstTimePoints() {
        OldApp.signedUp(server, "13800000002");
        Activity profile = AppStart.start(new Intent(context, UserActivity.class));
        assertTrue(!profile.isFinishing());
        profile.findViewById(R.id.right_tv).performClick();
        UserUpdateActivity update = (UserUpdateActivity) AppStart.follow(profile);

        update.findViewById(R.id.rel_user_sex).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sex_1_btn).performClick();
        OldApp.until(() -> "1".equals(user().getBaby_sex()) && "800".equals(user().getPoint()));
        assertEquals("女", ((TextView) update.findViewById(R.id.user_sex_tv)).getText().toString());

        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
        update.onActivityResult(update.cropRequest, Activity.RESULT_OK, cropped);
        OldApp.until(() -> user().getAvater().endsWith(".png") && "1000".equals(user().getPoint()));

        update.findViewById(R.id.rel_user_name).performClick();
        Activity nickname = AppStart.follow(update);
        type(nickname, R.id.user_name_et, "豆豆");
        nickname.findViewById(R.id.right_tv).performClick();
        OldApp.until(() -> "豆豆".equals(user().getBaby_nikename()) && "1100".equals(user().getPoint()));
    }

    @Test
    public void loginRefusesWithTheServersMessageThenShowsTheUserWhoCanLogOut() {
        OldApp.signedUp(server, "13800000003");
        AppUtils.clearUser(context);
        AppUtils.putInt(context, 0, "isLogin");
        Activity login = AppStart.start(new Intent(context, LoginActivity.class));
        type(login, R.id.phone_number_et, "13800000003");
        type(login, R.id.password_et, "654321");
        login.findViewById(R.id.ok_btn).performClick();
        toast("密码错误");
        type(login, R.id.phone_number_et, "13900000009");
        type(login, R.id.password_et, "123456");
        login.findViewById(R.id.ok_btn).performClick();
        toast("该手机号未注册");

        type(login, R.id.phone_number_et, "13800000003");
        login.findViewById(R.id.ok_btn).performClick();
        Activity profile = OldApp.next(login);
        assertTrue(profile instanceof UserActivity);
        assertEquals("700", ((TextView) profile.findViewById(R.id.user_core_count_num)).getText().toString());

        profile.findViewById(R.id.out_rel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, AppUtils.getInt(context, "isLogin"));
        assertNull(user());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void resetSetsANewPasswordWithTheCode() {
        OldApp.signedUp(server, "13800000004");
        Activity login = AppStart.start(new Intent(context, LoginActivity.class));
        login.findViewById(R.id.reset_tv).performClick();
        Activity mobile = AppStart.follow(login);
        type(mobile, R.id.phone_number_et, "13800000004");
        mobile.findViewById(R.id.ok_btn).performClick();
        Activity reset = OldApp.next(mobile);
        assertTrue(reset instanceof ResetActivity);
        reset.findViewById(R.id.code_btn).performClick();
        OldApp.until(() -> server.server().accounts.code("13800000004") != null);
        type(reset, R.id.code_et, server.server().accounts.code("13800000004"));
        type(reset, R.id.password_et, "abcdef");
        reset.findViewById(R.id.ok_btn).performClick();
        assertTrue(OldApp.next(reset) instanceof UserActivity);
        assertEquals(com.drabedex.module.common.util.CodecUtils.md5("abcdef"), user().getPassword());
    }

    @Test
    public void theCodeButtonComesBackAfterTheUserLeftToReadTheText() {
        Intent intent = new Intent(context, RegisterActivity.class).putExtra("phoneNums", "13800000005");
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
        TextView codeButton = (TextView) controller.get().findViewById(R.id.code_btn);
        codeButton.performClick();
        OldApp.until(() -> server.server().accounts.code("13800000005") != null);
        controller.pause().resume(); // e.g. the messages app was opened to read the code
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(codeButton.isEnabled());
        assertEquals("获取验证码", codeButton.getText().toString());
    }
}
