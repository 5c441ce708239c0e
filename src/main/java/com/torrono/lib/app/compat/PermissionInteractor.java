/*
 * Lets JavaScript check and request Android permissions through PermissionUtil. Each result is
 * sent back by running PermissionCallback.onRequestPermissionsResult(code, 'permission', granted)
 * in the web view. requestPermission passes the shared permissionCallback field, which routes both
 * granted and denied results into doPermissionCallback.
 */
package com.torrono.lib.app.compat;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.torrono.ott.lib.universal.common.util.PermissionUtil;

import ott.torrono.ott.lib.web.interfaces.IWebView;

public class PermissionInteractor {
    private static final String TAG = "PermissionInteractor";

    private Activity mActivity;
    private IWebView mWebView;
    
    public PermissionInteractor(Activity activity, IWebView webView) {
        mActivity = activity;
        mWebView = webView;
    }


    @JavascriptInterface
    public boolean checkPermission(String permission) {
        return PermissionUtil.getInstance().checkPermission(mActivity, permission);
    }
    
    /**
     * Both results reach doPermissionCallback and differ only in the granted flag.
     */
    public PermissionUtil.PermissionCallback permissionCallback = new PermissionUtil.PermissionCallback() {
        @Override
        public void onPermissionGranted(int requestCode, String permission) {
            Log.i(TAG, "permissionCallback onPermissionGranted");
            doPermissionCallback(requestCode, permission, true);
        }

        @Override
        public void onPermissionDenied(int requestCode, String permission) {
            Log.i(TAG, "permissionCallback onPermissionGranted");
            doPermissionCallback(requestCode, permission, false);
        }
    };

    @JavascriptInterface
    public void requestPermission(int requestCode, String permission) {
        Log.i(TAG, String.format("requestPermission: %s, %s", requestCode, permission));
        // Requests one permission at a time, wrapped in a one-element array; requestCode is sent
        // back to JavaScript unchanged.
        PermissionUtil.getInstance().requestPermissions(mActivity, requestCode, new String[]{permission}, permissionCallback);
    }

    /**
     * Backslashes are doubled before quotes are escaped; in the reverse order, the backslash added
     * before each quote would itself be doubled and the literal would end early. A null permission
     * is written as the text null inside the quotes. Example: code 3, android.permission.CAMERA
     * and granted give
     * javascript:PermissionCallback.onRequestPermissionsResult(3,'android.permission.CAMERA',
     * true);
     */
    private void doPermissionCallback(final int requestCode, final String permission, final boolean granted) {
        // escape the value so it stays inside the single-quoted JS string literal
        final String safePermission = permission == null ? null
                : permission.replace("\\", "\\\\").replace("'", "\\'");
        final String js = String.format("PermissionCallback.onRequestPermissionsResult(%s,'%s', %s);",
                requestCode, safePermission, granted);
        Log.i(TAG, "doPermissionCallback " + js);
        if (mWebView != null && !TextUtils.isEmpty(js)) {
            final String finalJs;
            if (!js.startsWith("javascript:")) {
                finalJs = "javascript:" + js;
            } else {
                finalJs = js;
            }
            // WebView calls must run on the UI thread, so the script is posted there whatever
            // thread delivers the result.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(finalJs);
                }
            });
        }
    }
    
}
