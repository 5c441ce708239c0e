/*
 * Wraps one Android WebView behind IWebView. The view is created from the constructor's context,
 * and most methods return without effect when that view is null. initSettings configures
 * scripting, storage, caching, scrolling and rendering. setWebViewClient routes platform callbacks
 * to an IWebViewClient, passing this wrapper rather than the raw view. clearCache wipes cookies,
 * history, web storage, databases and cache directories. executeJavascript runs script by loading
 * a "javascript:" URL, and the single mWebView field is the state every method shares.
 */
package ott.torrono.ott.lib.web.original;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrono.ott.lib.log.LTLog;

import java.io.File;
import java.util.Map;

import ott.torrono.ott.lib.web.interfaces.IWebView;
import ott.torrono.ott.lib.web.interfaces.IWebViewClient;

public class OriginalWebView implements IWebView {
    /**
     * Stays null when the constructor receives a null context.
     */
    private WebView mWebView;

    public OriginalWebView(Context context) {
        if (context != null) {
            mWebView = new WebView(context);
        }
    }

    @Override
    public View getWebView() {
        return mWebView;
    }

    @Override
    public void initSettings(Context context) {
        // Past this guard the context must be non-null, because it is dereferenced to build the
        // cache path and, on older devices, the database path.
        if (mWebView == null || mWebView.getSettings() == null) return;
        // The Web Settings
        WebSettings webSettings = mWebView.getSettings();
        // Enable JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Enable Zoom
        webSettings.setSupportZoom(true);
        // Disable Zoom Controls
        webSettings.setBuiltInZoomControls(false);
        // Enable Wide Viewport
        webSettings.setUseWideViewPort(true);
        // Enable Overview Mode
        webSettings.setLoadWithOverviewMode(true);
        // DOM storage for Web Storage API
        webSettings.setDomStorageEnabled(true);
        // Enable Database for Web SQL Storage API
        webSettings.setDatabaseEnabled(true);
        // Allow File Access
        webSettings.setAllowFileAccess(true);
        // Enable Application Cache
        webSettings.setAppCacheEnabled(true);
        // Set the maximum size of the application cache database to 8MiB
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // Mixed content mode only exists from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Set the path of the application cache
        webSettings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        // Only below API 19 is the Web SQL database path set explicitly, to a path built from the
        // package name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Set the path of the Web SQL Storage API database
            webSettings.setDatabasePath("/data/data/" + context.getPackageName() + "/databases/");
        }
        // Disable Horizontal Scroll Bar
        mWebView.setHorizontalScrollBarEnabled(false);
        // Disable Vertical Scroll Bar
        mWebView.setVerticalScrollBarEnabled(false);
        // Transparent Background
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // Render in software
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Take focus
        mWebView.setFocusable(true);
        mWebView.requestFocus();
    }

    @Override
    public void loadUrl(String url) {
        // A null view or a null or empty URL is ignored; unlike the header overload, this one logs
        // the URL before loading.
        if (mWebView == null || TextUtils.isEmpty(url)) return;
        LTLog.i("OriginalWebView", "url-->" + url);
        mWebView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        if (mWebView == null || TextUtils.isEmpty(url)) return;
        mWebView.loadUrl(url, extraHeaders);
    }

    @Override
    public void executeJavascript(String jsString) {
        if (mWebView == null || TextUtils.isEmpty(jsString)) return;
        // Adds the scheme when it is absent, so "foo()" becomes "javascript:foo()"; a string that
        // already starts with it is loaded unchanged.
        if (!jsString.startsWith("javascript:")) {
            jsString = "javascript:" + jsString;
        }
        mWebView.loadUrl(jsString);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Nothing is registered when the view or object is null or the name is empty.
        if (mWebView == null || object == null || TextUtils.isEmpty(name)) return;
        mWebView.addJavascriptInterface(object, name);
    }

    @Override
    public void goBack() {
        if (mWebView == null) return;
        mWebView.goBack();
    }

    @Override
    public boolean canGoBack() {
        // Reports false when no view exists, so callers that check first never call goBack on an
        // empty wrapper.
        if (mWebView != null) {
            return mWebView.canGoBack();
        }
        return false;
    }

    @Override
    public void setWebViewClient(IWebViewClient iWebViewClient) {
        // A null client leaves any clients already installed in place. Both a WebViewClient and a
        // WebChromeClient are installed, and each callback passes OriginalWebView.this, so
        // listeners only deal with the IWebView interface.
        if (iWebViewClient == null) return;
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return iWebViewClient.shouldOverrideUrlLoading(OriginalWebView.this, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                iWebViewClient.onReceivedError(OriginalWebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This callback is not forwarded to the client; it only blocks network images
                // until onPageFinished lifts the block.
                super.onPageStarted(view, url, favicon);

                // 页面加载完之前阻塞图片加载
                mWebView.getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 页面加载完之后，继续允许图片加载
                mWebView.getSettings().setBlockNetworkImage(false);
                // Images are unblocked before the client is told the page finished.
                iWebViewClient.onPageFinished(OriginalWebView.this, url);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return iWebViewClient.shouldOverrideKeyEvent(OriginalWebView.this, event);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 允许 https 页面混合加载 http 资源
                if (Build.VERSION.SDK_INT >= 21) {
                    WebSettings webSettings = view.getSettings();
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
                // cancel() stops the load that raised the SSL error; the mode change above only
                // affects later loads.
                handler.cancel();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (iWebViewClient != null)
                    iWebViewClient.onLoadResource(OriginalWebView.this, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Load progress reaches the client through the chrome client rather than the view
                // client.
                iWebViewClient.onProgressChanged(OriginalWebView.this, newProgress);
            }
        });
    }

    @Override
    public void stopLoading() {
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    @Override
    public void clearCache() {
        // Cookies are removed first, and the sync call writes the removal to storage. Detaching
        // both clients and disabling JavaScript leaves the view without callbacks or scripting, so
        // setWebViewClient and initSettings must run again before reuse.
        CookieSyncManager.createInstance(mWebView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearCache(true);

        // 清除本地存储数据
        WebStorage.getInstance().deleteAllData();
        // A failure here only prints a stack trace, so the directory cleanup below still runs.
        try {
            // 清除数据库
            mWebView.getContext().deleteDatabase("webview.db");
            mWebView.getContext().deleteDatabase("webviewCache.db");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Two directories are deleted recursively: app_webview under a path built from the package
        // name, and the whole application cache directory that initSettings uses as the app cache
        // path.
        File appCacheDir = new File("/data/data/" + mWebView.getContext().getPackageName() + "/app_webview");
        Log.e("[cf]", "appCacheDir path=" + appCacheDir.getAbsolutePath());
        File webviewCacheDir = new File(mWebView.getContext().getApplicationContext().getCacheDir().getAbsolutePath());
        Log.e("[cf]", "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
        // 删除应用缓存目录
        if (webviewCacheDir.exists()) {
            deleteDir(webviewCacheDir);
        }
        // 删除 app_webview 目录
        if (appCacheDir.exists()) {
            deleteDir(appCacheDir);
        }
    }

    /**
     * Deletes depth-first, removing every child before the directory itself, and returns false at
     * the first child that cannot be deleted, leaving later siblings in place. For a directory
     * holding file a and subdirectory b containing c, it deletes a, then c, then b, then the
     * directory. A plain file skips the loop and is deleted directly, and a null argument returns
     * true.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            // list() can return null, and the check then skips the children and attempts to delete
            // the directory itself.
            String[] children = dir.list();
            if (children != null) {
                for (String aChildren : children) {
                    boolean success = deleteDir(new File(dir, aChildren));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir == null || dir.delete();
    }
}
