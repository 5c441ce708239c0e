/*
 * Application subclass that fills AppConfig's global settings early and, for the standalone
 * flavor, starts the plugin manager. attachBaseContext installs MultiDex, sets the fixed API and
 * resource addresses, then reads the product flavor from manifest metadata. onCreate records the
 * application context for getContext and hands off to NewTvConstants and plugin preloading.
 */
package com.torrono.ott.mcsj;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;

import com.torrono.lib.app.BasicApplication;
import com.torrono.tv.lib.core.config.AppConfig;
import com.torrono.tv.lib.newtv.NewTvConstants;
import com.torrono.tv.lib.plugin.manager.PluginManager;
import com.torrono.tv.lib.plugin.manager.PluginProcessManager;

public class DWXQApplication extends BasicApplication {

    private static Context sContext;
    /**
     * Returns null until onCreate has run, so code called from attachBaseContext gets no context
     * from it.
     */
    public static Context getContext() {
        return sContext;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        // Must run before the flavor check that follows, since it sets AppConfig.PRODUCT_FLAVOR;
        // when the manifest lacks that entry the flavor is null, "standalone".equals(null) is
        // false and the plugin manager is not started.
        initBaseConfig();
        //插件化
        if ("standalone".equals(AppConfig.PRODUCT_FLAVOR))
            PluginManager.get().context(base).run();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        NewTvConstants.init(this);//新TV初始化常量设置
        PluginProcessManager.preload(getApplicationContext());
    }

    private void initBaseConfig() {
        AppConfig.URL_API = "https://api.example:29495/tqdwj-tv-easyview-api/";
        AppConfig.PRODUCT_CODE = "mcsj";
        AppConfig.APP_CODE = "YOUR_APP_CODE";
        AppConfig.BASE_PATH = "https://cdn.example/tqdwj-res/";
        AppConfig.URL_EPG = "https://cdn.example/tqdwj-apkh5-ott/";
        AppConfig.CHANNEL_CODE = "dangbei";
        AppConfig.VERSION_CODE = 1;
        AppConfig.VERSION_NAME = "1.0";

        AppConfig.PRODUCT_FLAVOR = getAppMetaDataFromManifest("PRODUCT_FLAVOR_CODE");
    }

    private String getAppMetaDataFromManifest(String key) {
        try {
            PackageManager packageManager = this.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    // Returns null when the key is absent, and Bundle.getString also returns null
                    // when the stored value is not a string.
                    return appInfo.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the method falls through and returns null, the same result as a missing
            // key.
            e.printStackTrace();
        }
        return null;
    }
}
