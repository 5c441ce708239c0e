/*
 * Declares the operations a web view wrapper offers: loading URLs with optional headers, running
 * JavaScript, exposing Java objects to scripts, installing a callback client, clearing cached data
 * and navigating back.
 */
package ott.torrono.ott.lib.web.interfaces;

import android.content.Context;
import android.view.View;

import java.util.Map;

public interface IWebView {
    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> extraHeaders);

    View getWebView();

    void initSettings(Context context);

    void clearCache();

    void addJavascriptInterface(Object object, String name);

    void setWebViewClient(IWebViewClient webViewClient);

    void executeJavascript(String jsString);

    void stopLoading();

    void goBack();

    boolean canGoBack();
}
