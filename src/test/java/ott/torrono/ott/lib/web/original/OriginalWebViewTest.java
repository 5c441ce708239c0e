package ott.torrono.ott.lib.web.original;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ott.torrono.ott.lib.web.interfaces.IWebView;
import ott.torrono.ott.lib.web.interfaces.IWebViewClient;

/** The start screen loads the EPG through OriginalWebView and hears the page's events through IWebViewClient. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OriginalWebViewTest {
    @Test
    public void loadsThePageAndPassesItsEventsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OriginalWebView web = new OriginalWebView(activity);
        final List<String> events = new ArrayList<>();
        web.setWebViewClient(new IWebViewClient() {
            public boolean shouldOverrideUrlLoading(IWebView view, String url) { events.add("load " + url); return true; }
            public void onReceivedError(IWebView view, int errorCode, String description, String failingUrl) { events.add("error " + errorCode); }
            public void onPageFinished(IWebView view, String url) { events.add("finished " + url); }
            public boolean shouldOverrideKeyEvent(IWebView view, KeyEvent event) { return false; }
            public void onProgressChanged(IWebView view, int newProgress) { }
            public void onLoadResource(IWebView view, String url) { }
        });
        web.loadUrl("http://127.0.0.1/epg/login.html");
        web.executeJavascript("Epg.onResume();");

        WebView webView = (WebView) web.getWebView();
        assertEquals("javascript:Epg.onResume();", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/epg/home.html");
        client.onPageFinished(webView, "http://127.0.0.1/epg/home.html");
        client.onReceivedError(webView, -2, "host lookup", "http://127.0.0.1/epg/x.html");
        assertEquals("[load http://127.0.0.1/epg/home.html, finished http://127.0.0.1/epg/home.html, error -2]", events.toString());
    }

    @Test
    public void certificateErrorIsAnsweredNotLeftHanging() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OriginalWebView web = new OriginalWebView(activity);
        web.setWebViewClient(new IWebViewClient() {
            public boolean shouldOverrideUrlLoading(IWebView view, String url) { return false; }
            public void onReceivedError(IWebView view, int errorCode, String description, String failingUrl) { }
            public void onPageFinished(IWebView view, String url) { }
            public boolean shouldOverrideKeyEvent(IWebView view, KeyEvent event) { return false; }
            public void onProgressChanged(IWebView view, int newProgress) { }
            public void onLoadResource(IWebView view, String url) { }
        });
        WebView webView = (WebView) web.getWebView();
        final boolean[] cancelled = {false};
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void proceed() {
                fail("a bad certificate must not be accepted");
            }

            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }
}
