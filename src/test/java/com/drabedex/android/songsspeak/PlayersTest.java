package com.drabedex.android.songsspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.VideoView;

import com.drabedex.AppStart;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.PlayListEntity;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.main.updateApp.FileModel;
import com.drabedex.qbvideoplayer.video.QbGSYVideoPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The two playlist players, started as AppUtils starts them: "playlist" and "pos". */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<FileModel> songs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        OldApp.freshDatabase();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        for (int i = 0; i < 4; i++) {
            FileModel song = new FileModel();
            song.setName("歌" + i);
            song.setUrl(server.server().url() + "media/song-" + i + ".mp4");
            songs.add(song);
        }
    }

    private Activity player(Class<? extends Activity> type, int pos) {
        PlayListEntity list = new PlayListEntity();
        list.setFilelist(songs);
        Intent intent = new Intent(context, type);
        intent.putExtra("playlist", list);
        intent.putExtra("pos", pos);
        return AppStart.start(intent);
    }

    @Test
    public void gsyPlayerPlaysFromPosMovesOnAndKeepsFavourites() {
        Activity activity = player(VideoViewPlayer.class, 1);
        final QbGSYVideoPlayer player = (QbGSYVideoPlayer) activity.findViewById(R.id.video_player);
        OldApp.until(() -> "歌1".equals(player.getTitleTextView().getText().toString()));
        player.getSongFav().performClick();
        assertTrue(AppUtils.isFavorite(context, songs.get(1)));
        OldApp.until(() -> "歌2".equals(player.getTitleTextView().getText().toString()));
    }

    @Test
    public void gsyPlayerOpensAnEmptyPlaylist() {
        songs.clear(); // e.g. "play all" on an album with no songs
        Activity activity = player(VideoViewPlayer.class, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gsyPlayerInFullScreenClosesAtTheThreeSongLimit() {
        final VideoViewPlayer activity = (VideoViewPlayer) player(VideoViewPlayer.class, 0);
        OldApp.until(() -> "歌0".equals(activity.player.getTitleTextView().getText().toString()));
        activity.player.getFullscreenButton().performClick();
        activity.play3ModeLayout.performClick();
        OldApp.until(activity::isFinishing);
        assertEquals("3部播放停止", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theThreeSongLimitStopsAfterTheThird() {
        Activity activity = player(VideoViewPlayer1.class, 0);
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.buffer));
        OldApp.until(() -> video.getVideoPath() != null);
        assertEquals(songs.get(0).getUrl(), video.getVideoPath());
        ((VideoViewPlayer1) activity).mode3SongsLayout.performClick();
        video.getOnCompletionListener().onCompletion(null);
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(songs.get(2).getUrl(), video.getVideoPath());
        assertFalse(activity.isFinishing());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
        assertEquals(songs.get(2).getUrl(), video.getVideoPath());
    }
}
