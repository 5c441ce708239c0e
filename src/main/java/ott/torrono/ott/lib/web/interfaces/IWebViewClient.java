package ott.torrono.ott.lib.web.interfaces;

import android.view.KeyEvent;

/**
 * Page events of an IWebView, whatever engine stands behind it.
 */
public interface IWebViewClient {
    boolean shouldOverrideUrlLoading(IWebView view, String url);

    void onReceivedError(IWebView view, int errorCode, String description, String failingUrl);

    void onPageFinished(IWebView view, String url);

    boolean shouldOverrideKeyEvent(IWebView view, KeyEvent event);

    void onProgressChanged(IWebView view, int newProgress);

    void onLoadResource(IWebView view, String url);
}
