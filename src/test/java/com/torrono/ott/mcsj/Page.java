package com.torrono.ott.mcsj;

import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.torrono.ott.lib.pay.interfaces.http.HttpProtocol;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.view.VersionDialog;
import com.torrono.ott.mcsj.activity.WelcomeActivity;
import com.torrono.stub.backend.AppBackend;
import com.torrono.stub.backend.PayBackend;
import com.torrono.stub.backend.UniversalBackend;
import com.torrono.tv.lib.core.config.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the front page loaded as the program starts it (privacy policy agreed), its servers the back-end stand-in. */
public class Page {
    public final WelcomeActivity activity;
    public final String server;
    /** What the page was asked to load or run, in order. */
    public final List<String> calls = new ArrayList<>();

    /** The bridges' singletons, which hold the activity that made them: one process runs one start, a test run many. */
    private static final String[][] SINGLETONS = {
            {"com.torrono.lib.app.compat.JsExecutor", "mInstance"}, {"com.torrono.lib.app.compat.JsPlayer", "mInstance"},
            {"com.torrono.lib.app.compat.JsSoundPlayer", "mInstance"}, {"com.torrono.lib.app.compat.JsPlugin", "mInstance"},
            {"com.torrono.ott.lib.universal.web.account.AccountHelper", "mInstance"},
            {"com.torrono.ott.lib.universal.common.util.NetSpeedUtil", "mInstance"}, {"com.torrono.ott.lib.log.LogModule", "sInstance"},
            {"com.torrono.ott.lib.pay.dangbei.DangBeiPayInteractor", "mInstance"}, {"com.torrono.ott.lib.pay.dangbei.DangBeiPay", "mInstance"},
            {"com.torrono.ott.lib.pay.lorreren.LTPayInteractor", "INSTANCE"}, {"com.torrono.ott.lib.pay.lorreren.LTPay", "mInstance"}};

    public Page() {
        try {
            for (String[] singleton : SINGLETONS) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        server = pointAtBackEnd();
        BaseConfig.HAS_AGREE_PRIVACY_POLICE = true;
        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        run(3500);
        // The upgrade check answers from a thread of its own: its prompt (or the one-key upgrade's
        // permission request) is waited for here, so that it comes in this test and not in the next.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof VersionDialog)
                && shadowOf(activity).getLastRequestedPermission() == null; i++) {
            run(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public ShadowWebView web() {
        return shadowOf((WebView) activity.mWebView.getWebView());
    }

    @SuppressWarnings("unchecked")
    public <T> T bridge(String name) {
        return (T) web().getJavascriptInterface(name);
    }

    private String lastSeen;

    /** Points the config's servers (app API, content, upgrade check, pay) at the back-end stand-in; returns its address. */
    public static String pointAtBackEnd() {
        String server = AppBackend.install().baseUrl();
        UniversalBackend.install();
        BaseConfig.API_SERVER = server;
        BaseConfig.BASE_PATH = server + "cdn/";
        BaseConfig.APK_UPDATE_SERVER_NEW = server + UniversalBackend.UPGRADE.substring(1);
        AppConfig.URL_API = server;
        AppConfig.HEADQUARTERS_API = server;
        HttpProtocol.HTTP_HOST = PayBackend.install();
        return server;
    }

    /** Runs the main looper for the given time, one task at a time, noting each call that the page is asked to run. */
    public void run(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        note();
        for (int i = 0; i < 100000; i++) {
            if (!looper.isIdle()) {
                looper.runOneTask();
                note();
            } else if (SystemClock.uptimeMillis() < end) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            } else {
                return;
            }
        }
    }

    private void note() {
        String last = web().getLastLoadedUrl();
        if (last != null && last != lastSeen) {
            lastSeen = last;
            calls.add(last);
        }
    }

    /** Waits (up to 10 s of real time) for a page call that contains the text, and returns it. */
    public String await(String text) {
        for (int i = 0; i < 200; i++) {
            for (String call : calls) {
                if (call.contains(text)) {
                    calls.remove(call);
                    return call;
                }
            }
            run(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("the page got no " + text + " in " + calls);
        return null;
    }
}
