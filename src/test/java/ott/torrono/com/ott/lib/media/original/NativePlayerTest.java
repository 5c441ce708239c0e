package ott.torrono.com.ott.lib.media.original;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ott.torrono.com.ott.lib.media.ijkplayer.IJKPlayerTest.CLIP;
import static ott.torrono.com.ott.lib.media.ijkplayer.IJKPlayerTest.play;
import static ott.torrono.com.ott.lib.media.ijkplayer.IJKPlayerTest.surfaceCreated;
import static ott.torrono.com.ott.lib.media.ijkplayer.IJKPlayerTest.videoSize;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import ott.torrono.com.ott.lib.media.ijkplayer.IJKPlayerTest.Events;

/** The page's `mp` bridge on the native player (initJsPlayer(0)). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativePlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final Events events = new Events();
    final List<MediaPlayer> players = new ArrayList<>();
    Activity act;
    FrameLayout container;
    NativePlayer player;

    @Before
    public void setUp() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(10000, 100));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        act = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(act);
        container.addView(new View(act));
        act.setContentView(container);
        // as JsPlayer$$Proxy builds it
        player = new NativePlayer(act, "dangbei", container, new View(act), events);
    }

    private ShadowMediaPlayer lastPlayer() {
        return shadowOf(players.get(players.size() - 1));
    }

    @Test
    public void playsAStreamInASurfaceOfThePage() {
        player.initMediaPlayer(CLIP, 640, 360, 320, 180);
        SurfaceView surface = (SurfaceView) container.getChildAt(1);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surface.getLayoutParams();
        assertEquals(act.getResources().getDisplayMetrics().widthPixels / 4, lp.width);
        assertEquals(act.getResources().getDisplayMetrics().widthPixels / 2, lp.leftMargin);
        surfaceCreated(container, 1);
        play(100);
        videoSize(players.get(0), 1280, 720);
        assertEquals("[start, size 1280x720]", events.list.toString());
        assertTrue(player.isPlayingVideo());
        play(10000);
        assertEquals("[start, size 1280x720, completion]", events.list.toString());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void aPlayerErrorReachesThePageWithItsCodes() {
        ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(CLIP)).scheduleErrorAtOffset(2000, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        player.initMediaPlayer(CLIP, 0);
        play(3000);
        assertEquals("[start, error, error 0,1,-1004]", events.list.toString());
    }

    @Test
    public void aClipThatCannotBeOpenedReachesThePageAsAnError() {
        String missing = "file:///sdcard/missing.mp4";
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("no such file"));
        player.initMediaPlayer(missing, 0);
        play(100);
        assertTrue(events.list.toString(), events.list.contains("error"));
    }

    @Test
    public void controlsAPlay() {
        player.initMediaPlayer(4000, CLIP);
        surfaceCreated(container, 1);
        play(100 + 300);
        assertEquals(4000, player.getCurrentPosition());
        player.pause();
        play(1000);
        assertFalse(player.isPlaying());
        player.resume();
        assertTrue(player.isPlaying());
        player.playByTime(0, 7);
        play(300);
        assertEquals(7, player.getCurrentPlayTime());
        assertEquals(10, player.getMediaDuration());
        player.changeVideoSize(0, 0, 640, -1);
        assertEquals(act.getResources().getDisplayMetrics().widthPixels / 2, container.getChildAt(1).getLayoutParams().width);
        player.stop();
        assertFalse(player.isPlaying());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void playFromStartGoesBackToTheStart() {
        player.initMediaPlayer(CLIP, 0);
        play(100 + 5000);
        player.playFromStart();
        play(300);
        assertEquals(0, player.getCurrentPosition());
        assertTrue(player.isPlaying());
    }

    @Test
    public void fastForwardPastTheEndEndsThePlay() {
        player.initMediaPlayer(CLIP, 0);
        play(100 + 3000);
        player.fastForward(2);
        play(1500);
        assertEquals("[start, completion]", events.list.toString());
        assertFalse(player.isPlaying());
    }

    @Test
    public void thePreviewLimitGoesBackToTheStart() throws Exception {
        player.initMediaPlayer(CLIP, 0, 0, 640, 360, true, 2000);
        SurfaceView surface = (SurfaceView) container.getChildAt(1);
        surfaceCreated(container, 1);
        play(100 + 2500);
        for (int i = 0; i < 40 && player.getCurrentPosition() >= 2000; i++) {
            Thread.sleep(50);
            play(0);
        }
        assertTrue(player.getCurrentPosition() < 2000);
        assertTrue(player.isPlaying());
    }

    @Test
    public void stopEndsThePreviewTimerOfEveryPreviewPlay() {
        player.initMediaPlayer(CLIP, 0, 0, 640, 360, true, 2000);
        surfaceCreated(container, 1);
        play(100);
        ScheduledExecutorService first = ReflectionHelpers.getField(player, "mScheduledExecutorService");
        player.initMediaPlayer(CLIP, 0, 0, 640, 360, true, 2000);
        play(100);
        player.stop();
        assertTrue(first.isShutdown());
    }

    @Test
    public void switchesTheAudioChannelTheWayThePageChoseAndMutes() {
        player.initKalaokPlayer(2);
        player.initMediaPlayer(CLIP, 0);
        play(100);
        player.switchAudioChannel();
        assertEquals("Left", player.getCurrentAudioChannel());
        List<Intent> sent = shadowOf(act.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.ahgd.gxtx.soundchange", sent.get(0).getAction());
        assertEquals(0, sent.get(0).getIntExtra("flag", -1));
        player.switchAudioChannel();
        assertEquals("Stereo", player.getCurrentAudioChannel());
        assertEquals(2, sent.get(1).getIntExtra("flag", -1));
        player.setMuteFlag(1);
        assertEquals(0f, lastPlayer().getLeftVolume() + lastPlayer().getRightVolume(), 0f);
        // the box's own player switch, on a player that has none
        player.initKalaokPlayer(103);
        player.replay();
        play(100);
        assertTrue(player.isPlaying());
    }

    @Test
    public void translatesASurfaceFromWhereItStands() {
        player.initMediaPlayer(CLIP, 100, 50, 640, 360, false, 0);
        player.translate(20, 10, 0);
        play(10);
        assertEquals(20f, container.getChildAt(1).getTranslationX(), 0f);
        assertEquals(10f, container.getChildAt(1).getTranslationY(), 0f);
        player.replay();
        player.translate(20, 10, 0);
        play(10);
        assertEquals(20f, container.getChildAt(1).getTranslationX(), 0f);
    }

    @Test
    public void playsARelocatedLocalFile() throws Exception {
        File dir = tmp.newFolder("media");
        File song = new File(dir, "song.mp4");
        assertTrue(song.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        player.relocatePlayUrl(dir.getPath());
        player.initMediaPlayer("http://cdn.example.com/media/Song.MP4", 0);
        play(10);
        assertEquals(DataSource.toDataSource(song.getPath()), lastPlayer().getDataSource());
        assertEquals("[start]", events.list.toString());
    }
}
