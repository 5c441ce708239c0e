package com.torrono.ott.mcsj;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torrono.ott.mcsj.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as the host does: Robolectric builds DWXQApplication from the manifest, then
 * WelcomeActivity from the launcher intent, as a tap on the icon would. The back-end servers are the
 * stand-in on this machine. Prints what the screen shows and saves screenshots in target/.
 * Run: mvn -B -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class Launcher {

    @Test
    public void launch() throws IOException {
        Page.pointAtBackEnd();

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.torrono.ott.mcsj", WelcomeActivity.class.getName());
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        save(activity, "target/launcher-splash.png");
        ShadowWebView web = shadowOf((WebView) activity.mWebView.getWebView());
        String page = null;
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            String url = web.getLastLoadedUrl();
            if (url != null && !url.equals(page) && !url.startsWith("javascript:")) {
                page = url;
                System.out.println("== page loaded in the WebView: " + page);
            }
        }

        System.out.println("== texts on screen");
        print(activity.getWindow().getDecorView());
        System.out.println("== last script run on the page: " + web.getLastLoadedUrl());
        System.out.println("== bridges");
        for (String name : new String[]{"android", "mp", "SoundPlayer", "vr", "androidAnimation", "Plugin", "AccountApi", "jsonDownload", "VRZoo", "Permission"}) {
            Object bridge = web.getJavascriptInterface(name);
            if (bridge != null) {
                System.out.println(name + " -> " + bridge.getClass().getName());
            }
        }
        save(activity, "target/launcher.png");
    }

    private static void print(View view) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(WelcomeActivity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + path);
    }
}
