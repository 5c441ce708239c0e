package ott.torrono.com.ott.lib.media.ijkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.torrono.stub.backend.BackendServer;

import ott.torrono.com.ott.lib.media.ijkplayer.grade.KscParser;
import ott.torrono.com.ott.lib.media.interfaces.IMediaCallback;

/** The page's `mp` bridge on the IJK player (initJsPlayer(5)), over the ijkplayer stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IJKPlayerTest {
    public static final String CLIP = "file:///sdcard/clip.mp4";

    /** Events as the page gets them through JsExecutor. */
    public static class Events implements IMediaCallback {
        public final List<String> list = Collections.synchronizedList(new ArrayList<String>());
        public void OnMediaFastRewindAutoPlay() { list.add("rewindAutoPlay"); }
        public void onMediaCompletion() { list.add("completion"); }
        public void onMediaError() { list.add("error"); }
        public void onMediaErrorParams(int code, int type, int sys) { list.add("error " + code + "," + type + "," + sys); }
        public void onMediaStart() { list.add("start"); }
        public void onGrade(String score) { list.add("grade " + score); }
        public void onVideoSizeChange(int w, int h) { list.add("size " + w + "x" + h); }
    }

    /** The system creating the surface of the SurfaceView that the player put in the container. */
    public static void surfaceCreated(FrameLayout container, int index) {
        SurfaceHolder holder = ((SurfaceView) container.getChildAt(index)).getHolder();
        for (SurfaceHolder.Callback c : shadowOf((SurfaceView) container.getChildAt(index)).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }
    }

    /** The decoder reporting the video size, as the platform player hands it on. */
    public static void videoSize(MediaPlayer mp, int width, int height) {
        ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(mp, "mOnVideoSizeChangedListener")
                .onVideoSizeChanged(mp, width, height);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A two-line karaoke file served under /ksc/, and a microphone that hears a steady level: returns the file's URL. */
    public static String karaokeSong(String name) {
        String ksc = "karaoke := CreateKaraokeObject;\n"
                + "karaoke.add('00:00.500', '00:00.900', '你好', '200,200,');\n"
                + "karaoke.add('00:01.200', '00:02.000', '世界', '400,400,');\n";
        BackendServer.get().route("/ksc/", r -> BackendServer.Response.bytes("text/plain", ksc.getBytes(StandardCharsets.UTF_8)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] a, int offset, int size, boolean blocking) {
                Arrays.fill(a, offset, offset + size, (short) 1000);
                return size;
            }
        });
        return BackendServer.get().baseUrl() + "ksc/" + name;
    }

    final Events events = new Events();
    final List<MediaPlayer> players = new ArrayList<>();
    Activity act;
    FrameLayout container;
    IJKPlayer player;

    @Before
    public void setUp() {
        ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(10000, 100);
        clip.scheduleInfoAtOffset(0, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), clip);
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        act = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(act);
        container.addView(new View(act));
        act.setContentView(container);
        // as JsPlayer$$Proxy builds it
        player = new IJKPlayer(act, container, new View(act), events);
    }

    @Test
    public void playsAStreamToItsEnd() {
        player.initMediaPlayer(CLIP);
        assertTrue(container.getChildAt(0) instanceof SurfaceView);
        surfaceCreated(container, 0);
        play(200);
        videoSize(players.get(0), 1280, 720);
        assertEquals("[start, size 1280x720]", events.list.toString());
        assertTrue(player.isPlaying());
        assertEquals(10, player.getMediaDuration());
        play(4000);
        assertEquals(4, player.getCurrentPlayTime());
        play(6000);
        assertEquals("[start, size 1280x720, completion]", events.list.toString());
        assertFalse(player.isPlaying());
    }

    @Test
    public void controlsAPlay() {
        player.initMediaPlayer(CLIP, 0);
        play(100);
        play(3000);
        player.pause();
        play(1000);
        assertFalse(player.isPlaying());
        assertEquals(3000, player.getCurrentPosition());
        player.resume();
        player.playByTime(0, 7);
        play(1000);
        assertEquals(8000, player.getCurrentPosition());
        player.playFromStart();
        play(500);
        assertEquals(500, player.getCurrentPosition());
        player.stop();
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
    }

    /** A pause or a resume that the page asks for while the clip still prepares stands once it is ready. */
    @Test
    public void aPauseOrResumeAskedWhilePreparingStands() {
        player.initMediaPlayer(CLIP, 0);
        player.pause();
        play(1000);
        assertFalse(player.isPlaying());
        player.initMediaPlayer(CLIP, 0);
        player.resume();
        play(1000);
        assertTrue(player.isPlaying());
    }

    @Test
    public void loopingPlaysAgainInsteadOfCompleting() {
        player.setLooping(true);
        player.initMediaPlayer(CLIP, 0);
        play(10200);
        assertEquals("[start]", events.list.toString());
        assertTrue(player.isPlaying());
    }

    @Test
    public void switchesTheAudioChannelAndMutes() {
        player.initMediaPlayer(CLIP, 0);
        play(200);
        ShadowMediaPlayer shadow = shadowOf(players.get(players.size() - 1));
        player.switchAudioChannel(4);
        assertEquals("Left", player.getCurrentAudioChannel());
        assertEquals(0f, shadow.getRightVolume(), 0f);
        player.switchAudioChannel(4);
        assertEquals("Right", player.getCurrentAudioChannel());
        assertEquals(0f, shadow.getLeftVolume(), 0f);
        player.setMuteFlag(1);
        assertEquals(0f, shadow.getLeftVolume() + shadow.getRightVolume(), 0f);
        player.setMuteFlag(0);
        assertEquals(2f, shadow.getLeftVolume() + shadow.getRightVolume(), 0f);
    }

    @Test
    public void aPlayerErrorReachesThePage() {
        ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(CLIP)).scheduleErrorAtOffset(2000, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        player.initMediaPlayer(CLIP, 0);
        play(3000);
        assertEquals("[start, error]", events.list.toString());
        assertFalse(player.isPlaying());
    }

    @Test
    public void lyricLineTimesKeepTheirMilliseconds() throws Exception {
        KscParser parser = new KscParser(karaokeSong("times.ksc"));
        for (int i = 0; i < 100 && parser.getLyricsList().size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(900, (int) parser.getLyricsList().get(0).getEndTime());
    }

    @Test
    public void scoresEachLyricLineFromTheMicrophone() throws Exception {
        String ksc = karaokeSong("song.ksc");
        player.initMediaPlayer(CLIP, 0);
        play(100);
        long started = System.currentTimeMillis();
        player.start(ksc);
        assertTrue("the page's call waits for the lyrics", System.currentTimeMillis() - started < 1000);
        Thread.sleep(300);
        play(2500);
        for (int i = 0; i < 100 && events.list.size() < 3; i++) {
            Thread.sleep(50);
        }
        player.stopRecord();
        assertEquals("[start, grade 75/2, grade 75/2]", events.list.toString());
    }
}
