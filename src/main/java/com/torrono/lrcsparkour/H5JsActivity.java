/*
 * Builds a JSON parameter set and stores it in the launching Intent under lt_params. It then
 * initializes the analytics agent and shows a local HTML asset in a JavaScript-enabled WebView.
 * The Intent is updated and set back before LTGameAgent.init is called, so the extra is already
 * present when init runs. Pause and resume are forwarded to the agent.
 */
package com.torrono.lrcsparkour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bumptech.glide.R;
import com.torrono.analytics.LTGameAgent;
import com.torrono.analytics.Matrix;
import com.torrono.analytics.ReportPolicy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class H5JsActivity extends Activity {
    private WebView webView=null;
    private static final String URL = "file:///android_asset/H5_JS.html";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_js);
        String packagename=Matrix.getPackageName(H5JsActivity.this);
        // The values have mixed types, and JSONObject writes the Boolean and Integer entries as
        // JSON true and 10 rather than as strings.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("userId","E11D665E10488AA4");
        parameters.put("userType","month");
        parameters.put("apiService","http://203.0.113.10:8787/mxly-province-api/");
        // gameCode and packageName both carry the package name that Matrix reports for this
        // activity.
        parameters.put("gameCode",packagename);
        parameters.put("appName","灵刃传说");
        parameters.put("packageName",packagename);
        parameters.put("gameServerUrl","203.0.113.11");
        parameters.put("resourceUrl","http://xxx");
        parameters.put("channel","mxly_jiangsu");

        parameters.put("freeMode",true);
        parameters.put("freeTime",10);

        Intent intent = getIntent();
        intent.putExtra("lt_params", new JSONObject(parameters).toString());
        setIntent(intent);

        LTGameAgent.setDebugMode(true);
        LTGameAgent.init(H5JsActivity.this);

        webView = (WebView)findViewById(com.dangbei.edeviceid.R.layout.abc_action_bar_title_item);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load read the page fresh instead of from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(URL);

        LTGameAgent.KeyListener(webView);

        // Each navigation is loaded in this same WebView rather than handed to another app, and
        // returning true marks it as handled. Each such navigation also injects a KEYCODE_E down
        // event through ReportPolicy.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                ReportPolicy.getInstance().injectKeyEvent(KeyEvent.KEYCODE_E,"down");
                return true;
            }
        });
        System.out.println(Matrix.getMacAddress());

    }

    @Override
    protected void onPause() {
        super.onPause();
        LTGameAgent.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        LTGameAgent.onResume();
    }
}
