package com.torrono.ott.mcsj;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torrono.ar.zoo.render.cube.VRCubeRender;
import com.torrono.ar.zoo.render.cube.VRCubeView;
import com.torrono.ott.mcsj.vr.JSVRZoo;
import com.torrono.ott.mcsj.vr.NativeVRPlayerActivity;
import com.torrono.stub.backend.ContentBackend;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7-J8: the page's `vr` bridge opens the full-screen VR player; `VRZoo.show` builds the cube scene. */
@RunWith(RobolectricTestRunner.class)
public class VrFromPageTest {
    private Page page;
    private JsInterface vr;
    /** What the players were given to play, in order. */
    private final List<String> played = new ArrayList<>();
    private ActivityController<NativeVRPlayerActivity> vrScreen;

    @Before
    public void load() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add((String) ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(125000, 0);
        });
        page = new Page();
        vr = page.bridge("vr");
        vr.setUserInfo("{\"isLogined\":false}");
    }

    @After
    public void unregister() {
        if (vrScreen != null) {
            vrScreen.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(page.activity);
    }

    /** The VR screen that the bridge call asked for (request code 2020), started over the page. */
    private NativeVRPlayerActivity opened() {
        page.run(100);
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(2020, started.requestCode);
        assertEquals(NativeVRPlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page.activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(page.activity);
        vrScreen = Robolectric.buildActivity(NativeVRPlayerActivity.class, started.intent).setup();
        return vrScreen.get();
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void awaitPlay(Activity screen) throws InterruptedException {
        for (int i = 0; i < 200 && !text(screen, R.id.tv_play_time).endsWith("/02:05"); i++) {
            page.run(50);
            Thread.sleep(50);
        }
        assertTrue(text(screen, R.id.tv_play_time), text(screen, R.id.tv_play_time).endsWith("/02:05"));
    }

    @Test
    public void videoPlaysTheGivenUrl() throws InterruptedException {
        vr.playVRVideo("s1", page.server + "cdn/lion.mp4", 0, "home", "{\"contentName\":\"Lion\"}");
        NativeVRPlayerActivity screen = opened();
        awaitPlay(screen);
        assertEquals(Arrays.asList(page.server + "cdn/lion.mp4"), played);
        assertEquals("Lion", text(screen, R.id.tv_play_title));
    }

    @Test
    public void contentPlaysTheUrlTheServerSigned() throws InterruptedException {
        ContentBackend.putContent("c1", "Tiger", "content", "{\"url0\":\"" + page.server + "cdn/tiger.mp4\"}", "{}");
        vr.playVRContent("s1", "c1", 0, 0, false, 0, "home", "{}");
        NativeVRPlayerActivity screen = opened();
        awaitPlay(screen);
        assertEquals("Tiger", text(screen, R.id.tv_play_title));
        assertEquals(1, played.size());
        assertTrue(played.get(0), played.get(0).startsWith(page.server + "cdn/tiger.mp4?auth_key="));
    }

    @Test
    public void contentWhoseUrlTheServerWillNotSignPlaysAsGiven() throws InterruptedException {
        ContentBackend.putContent("c3", "Wolf", "content", "{\"url0\":\"file:///sdcard/cdn/wolf.mp4\"}", "{}");
        vr.playVRContent("s1", "c3", 0, 0, false, 0, "home", "{}");
        awaitPlay(opened());
        assertEquals(Arrays.asList("file:///sdcard/cdn/wolf.mp4"), played);
    }

    @Test
    public void trialLimitSendsANonMemberToTheOrderPage() throws InterruptedException {
        ContentBackend.putContent("c2", "Bear", "content", "{\"url0\":\"" + page.server + "cdn/bear.mp4?auth_key=0-0-0-x\"}", "{}");
        vr.playVRContent("s1", "c2", 0, 0, true, 1, "home", "{}");
        NativeVRPlayerActivity screen = opened();
        awaitPlay(screen);
        page.await("Epg.goOrderPage()");
        assertEquals("c2", com.torrono.ott.mcsj.Config.LAST_ORDER_CONTENT_CODE);
    }

    @Test
    public void backReturnsTheResultToThePage() throws InterruptedException {
        vr.playVRVideo("s1", page.server + "cdn/lion.mp4", 0, "home", "{\"contentName\":\"Lion\"}");
        NativeVRPlayerActivity screen = opened();
        awaitPlay(screen);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.run(500);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertTrue(page.await("Epg.onVrPageBack(false,").contains("Lion"));
    }

    @Test
    public void zooShowsMovesAndHidesOnTheHostsRenderer() {
        JSVRZoo zoo = page.bridge("VRZoo");
        FrameLayout main = (FrameLayout) ((FrameLayout) page.activity.findViewById(android.R.id.content)).getChildAt(0);
        int children = main.getChildCount();
        zoo.show("{\"cube\":{\"left\":\"l.jpg\",\"right\":\"r.jpg\",\"top\":\"t.jpg\",\"bottom\":\"b.jpg\",\"front\":\"f.jpg\",\"back\":\"k.jpg\"}}");
        page.run(100);
        VRCubeView cube = (VRCubeView) main.getChildAt(0);
        zoo.transform(2f, 2f, 30f, 40f);
        zoo.showVideoVR(page.server + "cdn/lion.mp4");
        page.run(100);
        assertEquals(children + 2, main.getChildCount());
        zoo.hideVideoVR();
        zoo.hide();
        page.run(100);
        assertEquals(children, main.getChildCount());
        assertTrue(main.indexOfChild(cube) < 0);
    }

    @Test
    public void screenWithAnExtraThatIsNotJsonClosesWithoutACrash() {
        vr.playVRVideo("s1", page.server + "cdn/lion.mp4", 0, "home", "not json");
        opened();
        vrScreen.pause().stop().destroy();
        vrScreen = null;
        assertTrue(page.await("Epg.onVrPageBack(false,").contains("not json"));
    }

    @Test
    public void zooShownTwiceIsGoneAfterOneHide() {
        JSVRZoo zoo = page.bridge("VRZoo");
        FrameLayout main = (FrameLayout) ((FrameLayout) page.activity.findViewById(android.R.id.content)).getChildAt(0);
        int children = main.getChildCount();
        String json = "{\"cube\":{\"left\":\"l.jpg\",\"right\":\"r.jpg\",\"top\":\"t.jpg\",\"bottom\":\"b.jpg\",\"front\":\"f.jpg\",\"back\":\"k.jpg\"}}";
        zoo.show(json);
        zoo.show(json);
        page.run(100);
        assertEquals(children + 1, main.getChildCount());
        zoo.hide();
        page.run(100);
        assertEquals(children, main.getChildCount());
    }

    /** The recording shadow only checks what reaches the renderer; the host's own stand-in answers without it. */
    @Test
    @Config(shadows = NativeZoo.class)
    public void zooShowBuildsTheSceneFromTheJson() {
        JSVRZoo zoo = page.bridge("VRZoo");
        zoo.show("{\"cube\":{\"left\":\"l.jpg\",\"right\":\"r.jpg\",\"top\":\"t.jpg\",\"bottom\":\"b.jpg\",\"front\":\"f.jpg\",\"back\":\"k.jpeg\"},"
                + "\"video\":[{\"path\":\"v.mp4\",\"x\":1,\"y\":2,\"side\":5}],\"gif\":[{\"path\":\"g.png\",\"x\":0,\"y\":0,\"side\":1}],"
                + "\"roadSign\":[{\"path\":\"s.gif\",\"text\":\"Exit\",\"x\":3,\"y\":4,\"side\":6},{\"path\":\"n.gif\",\"x\":0,\"y\":0,\"side\":1}]}");
        page.run(100);
        FrameLayout main = (FrameLayout) ((FrameLayout) page.activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(main.getChildAt(0) instanceof VRCubeView);
        NativeZoo.calls.clear();
        NativeZoo.render.onSurfaceCreated(null, null);
        assertEquals(Arrays.asList("surface", "cube l.jpg r.jpg t.jpg b.jpg f.jpg k.jpeg", "video v.mp4 1 2 6", "roadSign s.gif 3 4 5"),
                NativeZoo.calls);
        zoo.transform(2f, 2f, 30f, 40f);
        assertEquals("matrix 2.0 30.0 40.0 0.0", NativeZoo.calls.get(4));
    }

    @Test
    @Config(shadows = NativeZoo.class)
    public void aDragOnTheZooTurnsTheCube() {
        JSVRZoo zoo = page.bridge("VRZoo");
        zoo.show("{\"cube\":{\"left\":\"l.jpg\",\"right\":\"r.jpg\",\"top\":\"t.jpg\",\"bottom\":\"b.jpg\",\"front\":\"f.jpg\",\"back\":\"k.jpg\"}}");
        page.run(100);
        FrameLayout main = (FrameLayout) ((FrameLayout) page.activity.findViewById(android.R.id.content)).getChildAt(0);
        View surface = ((VRCubeView) main.getChildAt(0)).getChildAt(0);
        NativeZoo.calls.clear();
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, 100, 0));
        assertEquals(Arrays.asList("matrix 1.0 0.0 10.0 0.0"), NativeZoo.calls);
    }

    /** Hiding the zoo frees the native scene on the GL thread, and a frame or transform still due after it draws with no freed handle. */
    @Test
    @Config(shadows = NativeZoo.class)
    public void zooHideFreesTheSceneOnceAndDrawsNoMore() {
        JSVRZoo zoo = page.bridge("VRZoo");
        zoo.show("{\"cube\":{\"left\":\"l.jpg\",\"right\":\"r.jpg\",\"top\":\"t.jpg\",\"bottom\":\"b.jpg\",\"front\":\"f.jpg\",\"back\":\"k.jpg\"}}");
        page.run(100);
        VRCubeRender render = NativeZoo.render;
        NativeZoo.calls.clear();
        zoo.hide();
        page.run(100);
        render.onDrawFrame(null);
        render.transform(2f, 30f, 40f, 0f);
        render.release();
        assertEquals(Arrays.asList("release"), NativeZoo.calls);
    }

    /** The native library "vrzoo" the cube renderer draws with, which this machine has not: notes what it is asked to draw. */
    @Implements(value = VRCubeRender.class, isInAndroidSdk = false)
    public static class NativeZoo {
        static final List<String> calls = new ArrayList<>();
        static VRCubeRender render;
        @RealObject
        VRCubeRender real;

        @Implementation
        protected long native_init() {
            render = real;
            return 1;
        }

        @Implementation
        protected void native_onSurfaceCreated(long ptr) {
            calls.add("surface");
        }

        @Implementation
        protected void native_cube(long ptr, String left, String right, String top, String bottom, String front, String back) {
            calls.add("cube " + left + " " + right + " " + top + " " + bottom + " " + front + " " + back);
        }

        @Implementation
        protected void native_video(long ptr, String path, int x, int y, int z) {
            calls.add("video " + path + " " + x + " " + y + " " + z);
        }

        @Implementation
        protected void native_gif(long ptr, String path, int x, int y, int z) {
            calls.add("gif " + path + " " + x + " " + y + " " + z);
        }

        @Implementation
        protected void native_roadSign(long ptr, String key, byte[] bytes, int width, int height, int x, int y, int z) {
            calls.add("roadSign " + key + " " + x + " " + y + " " + z);
        }

        @Implementation
        protected void native_onDrawFrame(long ptr) {
            calls.add("draw");
        }

        @Implementation
        protected void native_release(long ptr) {
            calls.add("release");
        }

        @Implementation
        protected void native_updateMatrix(long ptr, float scale, float angleX, float angleY, float tranX) {
            calls.add("matrix " + scale + " " + angleX + " " + angleY + " " + tranX);
        }
    }
}
