package com.drabedex.module.me.taskCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.me.R;
import com.drabedex.module.me.account.AccountManager;
import com.drabedex.module.me.account.TaskService;
import com.drabedex.module.me.adv.RemoveAdvActivityTest;
import com.drabedex.module.me.contract.TaskApi;
import com.drabedex.module.me.main.MainActivity;
import com.drabedex.module.me.main.MeMainScreensTest;
import com.drabedex.module.video.main.VideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The task center as the Me tab opens it: points, the daily sign-in (+40, +1000 on the 7th day in a row), profile tasks. */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static Activity taskCenter() {
        Activity me = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        me.findViewById(R.id.tv_btn_sign2).performClick();
        Activity center = AppStart.start(MeMainScreensTest.next());
        StubServerRule.settle();
        return center;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int bone(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Signs in through the app's task service, as another device would; returns the server's retcode and message. */
    private static String signInElsewhere() {
        String[] answer = new String[1];
        new TaskService().signIn(SongDao.getUser(), new TaskApi.TaskRewardCallback() {
            public void onSuccess(UserEntity user, String retcode, String msg) {
                answer[0] = retcode + " " + msg;
            }

            public void onFailure() {
            }
        });
        StubServerRule.settle();
        return answer[0];
    }

    @Test
    public void pointsProfileTasksAndADailySignIn() {
        RemoveAdvActivityTest.register(server, "13800000031");
        Activity center = taskCenter();
        assertEquals("当前积分：1000", text(center, R.id.tv_current_score));
        assertEquals("未完成", text(center, R.id.tv_btn_nicename));
        assertEquals("已完成", text(center, R.id.tv_btn_birthday));
        assertEquals("去完成", text(center, R.id.tv_btn_day_sign));

        center.findViewById(R.id.tv_btn_day_sign).performClick();
        StubServerRule.settle();
        assertEquals("1040", SongDao.getUser().getPoint());
        assertEquals("已完成", text(center, R.id.tv_btn_day_sign));
        assertEquals(R.drawable.bg_sign_in_ok_1, bone(center, R.id.iv_bone_1));
        assertEquals(R.drawable.bg_sign_in_1, bone(center, R.id.iv_bone_2));

        center.findViewById(R.id.tv_btn_nicename).performClick();
        assertEquals("com.drabedex.module.me.userCenter.UserInfoActivity", MeMainScreensTest.next().getComponent().getClassName());
        center.findViewById(R.id.tv_btn_play).performClick();
        assertEquals(VideoActivity.class.getName(), MeMainScreensTest.next().getComponent().getClassName());
    }

    @Test
    public void theSeventhDayInARowEarnsTheBonusAndASecondSignInTheSameDayIsRefused() {
        RemoveAdvActivityTest.register(server, "13800000032");
        for (int day = 1; day <= 6; day++) {
            assertEquals("0 签到成功", signInElsewhere());
            server.server().accounts.passDays(1);
        }
        Activity center = taskCenter();
        center.findViewById(R.id.ll_head).performClick();
        StubServerRule.settle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.item_del_img));
        // the +40 and the +1000 are two requests at once: the server's balance has both
        UserEntity[] user = new UserEntity[1];
        new AccountManager().login("13800000032", "123456", u -> user[0] = u);
        StubServerRule.settle();
        assertEquals(String.valueOf(1000 + 7 * 40 + 1000), user[0].getPoint());
        assertEquals(R.drawable.bg_sign_in_ok_1, bone(center, R.id.iv_bone_7));

        center.findViewById(R.id.ll_head).performClick();
        assertEquals("您今天已经签到过...", ShadowToast.getTextOfLatestToast());
        assertEquals("1 今天已经签到过了", signInElsewhere());
    }

    @Test
    public void birthdaySexAndAvatarPickedOnTheProfileCompleteTheirTasks() {
        RemoveAdvActivityTest.register(server, "13800000033", "", "");
        Activity center = taskCenter();
        for (int id : new int[] {R.id.tv_btn_birthday, R.id.tv_btn_sex, R.id.tv_btn_upload}) {
            assertEquals("未完成", text(center, id));
        }
        center.findViewById(R.id.tv_btn_birthday).performClick();
        Activity info = AppStart.start(MeMainScreensTest.next());

        info.findViewById(R.id.rel_user_birthday).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(2021, 4, 6);
        dialog.findViewById(R.id.date_picker_finish_text).performClick();
        StubServerRule.settle();
        assertEquals("2021-05-06", text(info, R.id.user_birth_text));
        info.findViewById(R.id.rel_user_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sex_0_btn).performClick();
        StubServerRule.settle();
        assertEquals("男孩", text(info, R.id.user_sex_text));
        info.findViewById(R.id.rel_user_head).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/server/data/media/cover.png"))));
        StubServerRule.settle();
        assertEquals("1600", text(info, R.id.user_core_count_num));

        center = taskCenter();
        assertEquals("当前积分：1600", text(center, R.id.tv_current_score));
        for (int id : new int[] {R.id.tv_btn_birthday, R.id.tv_btn_sex, R.id.tv_btn_upload}) {
            assertEquals("已完成", text(center, id));
        }
    }
}
