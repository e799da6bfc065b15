package com.drabedex.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabedex.AppStart;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.SongDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The old VideoView player, started with a category item as its callers' intents carry it. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static String title(Activity player) {
        return ((TextView) player.findViewById(R.id.title)).getText().toString();
    }

    private static void complete(Activity player) {
        shadowOf((VideoView) player.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
    }

    @Test
    public void playsTheCategoryWithFavouritesLockPlayModesVipRuleAndSleepTimer() {
        SongEntity item = new SongEntity();
        item.setPlayurl("3");
        item.setPlayurl_h("3795");
        Activity player = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("type", 1).putExtra("item", item));
        StubServerRule.settle();
        assertEquals("小星星", title(player));

        player.findViewById(R.id.song_fav_img).performClick();
        assertTrue(SongDao.isFavorite(SongDao.getSongsByCatId(3795).get(0)));

        player.findViewById(R.id.lock_img).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.layout_top).getVisibility());
        player.findViewById(R.id.iv_lock_right).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_top).getVisibility());

        complete(player); // list loop
        assertEquals("两只老虎", title(player));
        player.findViewById(R.id.iv_play_mode).performClick(); // single
        complete(player);
        assertEquals("两只老虎", title(player));
        player.findViewById(R.id.iv_play_mode).performClick(); // random
        player.findViewById(R.id.iv_play_mode).performClick(); // list loop again
        complete(player);
        assertEquals("拔萝卜", title(player));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PayActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        ConfigManager.getInstance().putString("SETTING_SLEEP_TIME", "3首");
        player.findViewById(R.id.song_type_img).performClick();
        TextView sleep = player.findViewById(R.id.text_sleep_pattern);
        assertEquals("3首播放完后停止播放", sleep.getText().toString());
        complete(player);
        complete(player);
        assertFalse(sleep.getText().toString().startsWith("停止"));
        complete(player);
        assertEquals("停止播放，休息一下!", sleep.getText().toString());
    }
}
