package com.torrono.ott.mcsj.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.torrono.lib.app.base.NBaseActivity;
import com.torrono.lib.app.compat.WebInteractor;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.mcsj.Page;
import com.torrono.stub.backend.AppBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, then the privacy page or the front page in the WebView with the bridges, remote keys to the page. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private String server;

    @Before
    public void pointAtBackEnd() {
        server = Page.pointAtBackEnd();
    }

    private WelcomeActivity start() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        return controller.get();
    }

    private static ShadowWebView web(WelcomeActivity activity) {
        return shadowOf((WebView) activity.mWebView.getWebView());
    }

    private static View splash(WelcomeActivity activity) {
        try {
            Field field = NBaseActivity.class.getDeclaredField("mRlWelcome");
            field.setAccessible(true);
            return (View) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsSplashThenPrivacyPageWithBridges() {
        WelcomeActivity activity = start();
        ShadowLooper.idleMainLooper();
        ShadowWebView web = web(activity);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith("column/ysxy/home.html"));
        assertNotNull(web.getJavascriptInterface("android"));
        assertNotNull(web.getJavascriptInterface("mp"));
        assertNotNull(web.getJavascriptInterface("vr"));
        assertNotNull(web.getJavascriptInterface("Plugin"));
        assertEquals(View.VISIBLE, splash(activity).getVisibility());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(splash(activity));
        assertTrue(web.getLastLoadedUrl().contains("EVENT_START_VIDEO_FINISH"));
    }

    @Test
    public void agreeingToPrivacyLoadsFrontPage() {
        WelcomeActivity activity = start();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ((WebInteractor) web(activity).getJavascriptInterface("android")).agreePrivacyPolicyAndJump();
        ShadowLooper.idleMainLooper();
        assertTrue(BaseConfig.HAS_AGREE_PRIVACY_POLICE);
        assertTrue(web(activity).getLastLoadedUrl(), web(activity).getLastLoadedUrl().startsWith(BaseConfig.EPG_HOME_SERVER));
    }

    @Test
    public void nextStartShowsTheImageThatTheServerGave() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        AppBackend.setStartupImage("start/splash.png", png.toByteArray(),
                format.format(new Date(System.currentTimeMillis() - 3600_000)), format.format(new Date(System.currentTimeMillis() + 3600_000)));
        WelcomeActivity first = start();
        String url = null;
        for (int i = 0; i < 100 && url == null; i++) {
            Thread.sleep(100);
            url = first.getSharedPreferences("welcome_bg_cache", 0).getString("startImageUrl", null);
        }
        assertEquals(server + "cdn/start/splash.png", url);
        Thread.sleep(1000);

        WelcomeActivity second = start();
        for (int i = 0; i < 50 && !(splash(second).getBackground() instanceof BitmapDrawable); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(splash(second).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void aCachedVideoThatIsGoneDoesNotHoldTheSplash() {
        RuntimeEnvironment.getApplication().getSharedPreferences("welcome_bg_cache", 0).edit()
                .putLong("videoStartDate", System.currentTimeMillis() - 3600_000).putLong("videoEndDate", System.currentTimeMillis() + 3600_000)
                .putString("videoPath", "/data/none/welcome.mp4").putString("epgVideoUrl", server + "cdn/welcome.mp4").commit();
        BaseConfig.API_SERVER = "http://127.0.0.1:1/"; // no start-up answer overwrites what the last start stored
        WelcomeActivity activity = start();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(splash(activity));
        assertTrue(web(activity).getLastLoadedUrl().contains("EVENT_START_VIDEO_FINISH"));
    }

    @Test
    public void remoteKeyGoesToThePage() throws Exception {
        WelcomeActivity activity = start();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Object listeners = info.get(activity.mWebView.getWebView());
        Field onKey = listeners.getClass().getDeclaredField("mOnKeyListener");
        onKey.setAccessible(true);
        View.OnKeyListener listener = (View.OnKeyListener) onKey.get(listeners);
        assertTrue(listener.onKey(activity.mWebView.getWebView(), KeyEvent.KEYCODE_DPAD_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(web(activity).getLastLoadedUrl(), web(activity).getLastLoadedUrl().contains("38"));
    }
}
