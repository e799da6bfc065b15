package com.drabedex.android.songsspeak;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.drabedex.AppStart;
import com.drabedex.android.songsspeak.domain.PlayListEntity;
import com.drabedex.module.common.http.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An album opened as the home tiles and the album grid open it: its songs, play all, download all. */
@RunWith(RobolectricTestRunner.class)
public class SongSingleListActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void listsTheAlbumPlaysAllAndDownloadsAllOnce() throws Exception {
        OldApp.freshDatabase();
        OldApp.sync();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, SongSingleListActivity.class);
        intent.putExtra("title", "旧版专辑");
        intent.putExtra("img", server.server().url() + "media/cover.png");
        intent.putExtra("catid", 503);
        Activity album = AppStart.start(intent);
        assertEquals("(共3首)", ((TextView) album.findViewById(R.id.user_play_num_text)).getText().toString());
        assertEquals(3, ((RecyclerView) album.findViewById(R.id.recycle_view)).getAdapter().getItemCount());

        album.findViewById(R.id.play_lin).performClick();
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(VideoViewPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("蜗牛", ((PlayListEntity) play.getSerializableExtra("playlist")).getFilelist().get(0).getName());
        assertEquals(0, play.getIntExtra("pos", -1));

        album.findViewById(R.id.down_lin).performClick();
        album.findViewById(R.id.down_lin).performClick();
        int downloads = 0;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            downloads += "com.drabedex.android.songsspeak:action_download".equals(started.getAction()) ? 1 : 0;
        }
        assertEquals(3, downloads);
    }
}
