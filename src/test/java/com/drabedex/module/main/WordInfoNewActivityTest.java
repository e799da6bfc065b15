package com.drabedex.module.main;

import static com.drabedex.module.main.MainNew2ActivityTest.nextStarted;
import static com.drabedex.module.main.MainNew2ActivityTest.recordAudio;
import static com.drabedex.module.main.MainNew2ActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.common.util.ConfigManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The words of a category (as the home tab opens them) and their character card. */
@RunWith(RobolectricTestRunner.class)
public class WordInfoNewActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static FragmentActivity openWords() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordInfoNewActivity.class).putExtra("catid", 3616);
        FragmentActivity words = (FragmentActivity) AppStart.start(intent);
        StubServerRule.settle();
        return words;
    }

    private static int lock(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_pic_suo).getVisibility();
    }

    @Test
    public void wordsAfterTheFirstAreLockedUntilTheUserHasPaid() {
        FragmentActivity words = openWords();
        RecyclerView list = words.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, lock(list, 0));
        assertEquals(View.VISIBLE, lock(list, 1));
        tapRow(list, 1);
        assertEquals(PayActivity.class.getName(), nextStarted().getComponent().getClassName());

        UserEntity user = new UserEntity();
        user.setUid("7");
        user.save();
        ConfigManager.getInstance().putInt("game_user_pay_7", 100);
        list.getAdapter().notifyDataSetChanged();
        assertEquals(View.GONE, lock(list, 1));
        tapRow(list, 1);
        assertNull(nextStarted());
        assertNotNull(words.getSupportFragmentManager().findFragmentByTag("df_word_info"));
    }

    @Test
    public void aWordOpensItsCardAndPlaysItsTwoClips() {
        List<DataSource> played = recordAudio();
        FragmentActivity words = openWords();
        tapRow((RecyclerView) words.findViewById(R.id.recyclerView), 0);
        Dialog card = ((DialogFragment) words.getSupportFragmentManager().findFragmentByTag("df_word_info")).getDialog();
        assertEquals(View.VISIBLE, card.findViewById(R.id.rel2).getVisibility());
        assertEquals("píng", ((TextView) card.findViewById(R.id.tv_py2)).getText().toString());
        assertEquals("guǒ", ((TextView) card.findViewById(R.id.tv_py21)).getText().toString());
        assertEquals("我认识苹果", ((TextView) card.findViewById(R.id.tv_yw)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DataSource clip = DataSource.toDataSource(server.server().url() + "media/word.mp3");
        assertEquals(Arrays.asList(clip, clip), played);
    }
}
