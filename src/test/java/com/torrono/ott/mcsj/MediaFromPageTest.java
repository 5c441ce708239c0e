package com.torrono.ott.mcsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ott.torrono.com.ott.lib.media.ijkplayer.IJKPlayerTest.karaokeSong;
import static ott.torrono.com.ott.lib.media.ijkplayer.IJKPlayerTest.surfaceCreated;
import static ott.torrono.com.ott.lib.media.ijkplayer.IJKPlayerTest.videoSize;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrono.lib.app.compat.JsPlayer;
import com.torrono.lib.app.compat.JsSoundPlayer;
import com.torrono.lib.app.widget.CoverGradientView;
import com.torrono.stub.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import ott.torrono.com.ott.lib.media.interfaces.IMediaPlayer;

/** M1-M6: the page's `mp` and `SoundPlayer` bridges play, control and score small local files; the page gets the events. */
@RunWith(RobolectricTestRunner.class)
public class MediaFromPageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<MediaPlayer> players = new ArrayList<>();
    private Page page;
    private JsPlayer mp;
    private String clip;

    /** A small local file the platform player takes as a clip of the given length. */
    private String file(String name, int millis) throws Exception {
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        String url = "file://" + file.getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 100));
        return url;
    }

    /** The page's log lines are written to the log file one by one; they are all written before other tests log. */
    @Before
    public void load() throws Exception {
        clip = file("clip.mp4", 10000);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        page = new Page();
        mp = page.bridge("mp");
    }

    private FrameLayout main() {
        return (FrameLayout) ((ViewGroup) page.activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private CoverGradientView cover() {
        return (CoverGradientView) main().getChildAt(0);
    }

    /** Waits for the player's SurfaceView in the page's container, and the system creating its surface. */
    private SurfaceView surface() throws InterruptedException {
        FrameLayout main = main();
        for (int t = 0; t < 100; t++) {
            for (int i = 0; i < main.getChildCount(); i++) {
                if (main.getChildAt(i) instanceof SurfaceView) {
                    surfaceCreated(main, i);
                    return (SurfaceView) main.getChildAt(i);
                }
            }
            page.run(50);
            Thread.sleep(50);
        }
        throw new AssertionError("no surface in the page");
    }

    private boolean hasSurface() {
        for (int i = 0; i < main().getChildCount(); i++) {
            if (main().getChildAt(i) instanceof SurfaceView) {
                return true;
            }
        }
        return false;
    }

    private ShadowMediaPlayer lastPlayer() {
        return shadowOf(players.get(players.size() - 1));
    }

    @Test
    public void playByPositionPlaysInThePageWithItsEvents() throws Exception {
        mp.playByPosition(4, clip, 640, 360, 320, 180);
        surface();
        page.await("EVENT_MEDIA_START");
        page.run(400);
        assertEquals(4, mp.getCurrentPlayTime());
        videoSize(players.get(players.size() - 1), 1280, 720);
        page.await("Epg.onVideoSizeChange('1280', '720')");
        page.run(6000);
        page.await("EVENT_MEDIA_END");
        assertFalse(hasSurface());
    }

    @Test
    public void playBySpecificMpPlaysSoundWithoutASurface() throws Exception {
        String song = file("song.mp3", 5000);
        mp.playBySpecificMp(0, 2, song, 0);
        page.run(700 + 400);
        page.await("EVENT_MEDIA_START");
        assertFalse(hasSurface());
        assertTrue(mp.isPlaying());
        assertFalse(mp.isPlayingVideo());
        assertEquals(DataSource.toDataSource(song), lastPlayer().getDataSource());
        assertEquals(2, mp.getCurrentPlayTime());
    }

    @Test
    public void aFailingPlayTellsThePageItsCodes() throws Exception {
        ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(clip)).scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        mp.initMediaPlayer(clip);
        surface();
        page.run(1500);
        page.await("Epg.onMediaErrorParams(0,1,-1004)");
    }

    @Test
    public void controlsAPlayFromThePage() throws Exception {
        mp.initMediaPlayer(clip);
        SurfaceView surface = surface();
        page.run(100 + 3000);
        mp.pause();
        page.run(1000);
        assertFalse(mp.isPlaying());
        assertTrue(mp.isNeedReplay());
        assertEquals(3, mp.getCurrentPlayTime());
        mp.resume();
        assertTrue(mp.isPlaying());
        assertEquals(10, mp.getMediaDuration());
        mp.playByTime(0, 1);
        page.run(400);
        assertEquals(1, mp.getCurrentPlayTime());
        mp.playFromStart();
        page.run(400);
        assertEquals(0, mp.getCurrentPlayTime());
        mp.setSurfaceView(640, 0, 640, 360);
        assertEquals(page.activity.getResources().getDisplayMetrics().widthPixels / 2, surface.getLayoutParams().width);
        mp.translate(200, 30, 20);
        page.run(300);
        assertEquals(30f, surface.getTranslationX(), 0f);
        assertEquals(20f, surface.getTranslationY(), 0f);
        mp.stop();
        page.run(50);
        assertFalse(mp.isPlaying());
        assertFalse(hasSurface());
        assertEquals(View.VISIBLE, cover().getVisibility());
        page.run(1000);
        assertEquals(View.INVISIBLE, cover().getVisibility());
        mp.replay();
        surface();
        page.run(200);
        assertTrue(mp.isPlaying());
        assertEquals(0, mp.getCurrentPlayTime());
    }

    @Test
    public void playByTimeNearTheEndEndsThePlay() throws Exception {
        mp.initMediaPlayer(clip);
        surface();
        page.run(1000);
        mp.playByTime(0, 7);
        page.await("EVENT_MEDIA_END");
        assertFalse(mp.isPlaying());
        assertFalse(hasSurface());
    }

    @Test
    public void loopingPlaysAgainInsteadOfEnding() throws Exception {
        mp.setLooping(true);
        mp.initMediaPlayer(clip);
        surface();
        page.run(10200);
        surface();
        page.run(100);
        assertTrue(mp.isPlaying());
        assertEquals(2, players.size());
        assertFalse(page.calls.toString(), page.calls.toString().contains("EVENT_MEDIA_END"));
    }

    @Test
    public void rewindingPastTheStartPlaysOnAndTellsThePage() throws Exception {
        mp.initMediaPlayer(clip);
        surface();
        page.run(3000);
        mp.fastRewind(-1);
        page.run(2500);
        page.await("EVENT_MEDIA_REWIND_AUTO_PLAY");
        assertTrue(mp.isPlaying());
        assertTrue(mp.getCurrentPosition() < 2000);
    }

    @Test
    public void aPreviewShowsTheCoverAndGoesBackToTheStart() throws Exception {
        mp.initMediaPlayer(clip, 0, 0, 640, 360, false, 2000);
        assertEquals(View.VISIBLE, cover().getVisibility());
        surface();
        page.run(2500);
        for (int i = 0; i < 40 && mp.getCurrentPosition() >= 2000; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(mp.getCurrentPosition() < 2000);
        assertTrue(mp.isPlaying());
        assertEquals(View.INVISIBLE, cover().getVisibility());
    }

    @Test
    public void aPlayWithACoverStartsBehindItAndThenHidesIt() throws Exception {
        mp.initMediaPlayer(clip, 1, new File(tmp.getRoot(), "none.png").toURI().toString());
        assertEquals(View.VISIBLE, cover().getVisibility());
        surface();
        page.await("EVENT_MEDIA_START");
        page.run(1000);
        assertEquals(View.INVISIBLE, cover().getVisibility());
        mp.showVideoCover();
        assertEquals(View.VISIBLE, cover().getVisibility());
        mp.hideVideoCover();
        page.run(600);
        assertEquals(View.INVISIBLE, cover().getVisibility());
    }

    @Test
    public void switchesTheAudioChannelAndMutes() throws Exception {
        mp.initKalaokPlayer(0);
        mp.initMediaPlayer(clip, 0);
        page.await("EVENT_MEDIA_START");
        mp.switchAudioChannel();
        assertEquals("Left", mp.getCurrentAudioChannel());
        assertEquals(0f, lastPlayer().getRightVolume(), 0f);
        mp.switchAudioChannel();
        assertEquals("Stereo", mp.getCurrentAudioChannel());
        mp.setMuteFlag(1);
        assertEquals(0f, lastPlayer().getLeftVolume() + lastPlayer().getRightVolume(), 0f);
        mp.setMuteFlag(0);
        assertEquals(2f, lastPlayer().getLeftVolume() + lastPlayer().getRightVolume(), 0f);
    }

    @Test
    public void theIjkPlayerPlaysAndRaisesTheVolumeOnce() throws Exception {
        AudioManager audio = (AudioManager) page.activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        mp.initJsPlayer(5);
        mp.initMediaPlayer(clip);
        assertEquals(0, main().indexOfChild(surface()));
        page.await("EVENT_MEDIA_START");
        mp.switchAudioChannel(4);
        mp.switchAudioChannel(4);
        assertEquals("Right", mp.getCurrentAudioChannel());
        assertEquals(0f, lastPlayer().getLeftVolume(), 0f);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        page.run(10000);
        page.await("EVENT_MEDIA_END");
    }

    @Test
    public void karaokeScoresReachThePage() throws Exception {
        String kscUrl = karaokeSong("page.ksc");
        mp.initJsPlayer(5);
        mp.initMediaPlayer(clip, 0);
        page.await("EVENT_MEDIA_START");
        // mp.start first looks for the C-Media USB microphone in /proc/bus/input/devices; a test machine has
        // none, so the page's call starts no scoring, and the scoring is started past that check, as mp.start does
        mp.start(kscUrl);
        assertNull(ReflectionHelpers.getField(mp.getMediaPlayer(), "gradeHelp"));
        ((IMediaPlayer) mp.getMediaPlayer()).start(kscUrl);
        page.run(2500);
        page.await("Epg.voiceScoreing('75/2')");
        mp.stopRecord();
    }

    @Test
    public void playsARelocatedLocalFile() throws Exception {
        File dir = tmp.newFolder("media");
        File song = new File(dir, "song.mp4");
        assertTrue(song.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        mp.relocatePlayUrl(dir.getPath());
        mp.initMediaPlayer(BackendServer.get().baseUrl() + "media/Song.MP4", 0);
        page.await("EVENT_MEDIA_START");
        assertEquals(DataSource.toDataSource(song.getPath()), lastPlayer().getDataSource());
    }

    @Test
    public void aSoundThatCannotBeOpenedTellsThePage() throws Exception {
        JsSoundPlayer sound = page.bridge("SoundPlayer");
        String gone = "file://" + new File(tmp.getRoot(), "gone.wav").getPath();
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("no such file"));
        sound.initSoundPlayer("click", gone);
        page.await("Epg.onSoundError('click')");
    }

    @Test
    public void soundEffectsPlayByTag() throws Exception {
        JsSoundPlayer sound = page.bridge("SoundPlayer");
        String click = file("click.wav", 1000);
        String bgm = file("bgm.mp3", 8000);
        sound.initSoundPlayer("click", click);
        sound.initSoundPlayer(bgm);
        page.run(150);
        assertTrue(sound.isPlaying("click"));
        assertTrue(sound.isPlaying());
        assertEquals(8, sound.getMediaDuration());
        page.run(1000);
        page.await("Epg.onSoundCompletion('click')");
        sound.pause();
        int paused = sound.getCurrentPosition();
        page.run(1000);
        assertEquals(paused, sound.getCurrentPosition());
        sound.resume();
        page.run(1000);
        assertEquals(paused + 1000, sound.getCurrentPosition());
        sound.stop();
        assertFalse(sound.isPlaying());
        sound.release("click");
        assertFalse(sound.isPlaying("click"));
    }
}
