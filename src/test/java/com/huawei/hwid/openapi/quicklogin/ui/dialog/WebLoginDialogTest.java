package com.huawei.hwid.openapi.quicklogin.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.torrono.stub.backend.BackendServer;

/** The Huawei quick login dialog loading its page from the login server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebLoginDialogTest {

    @Test
    public void loadsPageAndClosesOnCancelResult() {
        BackendServer server = BackendServer.get().route("/hwid/quicklogin", request ->
                BackendServer.Response.bytes("text/html", "<html><body>login</body></html>".getBytes()));
        String url = server.baseUrl() + "hwid/quicklogin?mobilephone=13800000000&lang=zh";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebLoginDialog dialog = new WebLoginDialog(activity, url);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(url, shadowOf(dialog.webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, dialog.webView.getVisibility());
        WebViewClient client = dialog.webView.getWebViewClient();
        client.onPageStarted(dialog.webView, url, null);
        assertTrue(dialog.loadingDialog.isShowing());
        client.onPageFinished(dialog.webView, url);
        assertEquals(View.VISIBLE, dialog.webView.getVisibility());

        assertTrue(client.shouldOverrideUrlLoading(dialog.webView, server.baseUrl() + "resultwap?cancel"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(dialog.loadingDialog.isShowing());
    }
}
