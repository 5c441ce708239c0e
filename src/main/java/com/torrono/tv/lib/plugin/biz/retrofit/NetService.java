/*
 * Declares the Retrofit endpoints: a token request, an APK upgrade check, four plugin log calls, a
 * startup validation and a second form of the upgrade check. Each method POSTs JSON to a path
 * relative to the Retrofit base URL. Each returns an RxJava Observable of the shared Response
 * wrapper, and nothing is sent until that Observable is subscribed.
 */
package com.torrono.tv.lib.plugin.biz.retrofit;

import com.torrono.tv.lib.plugin.biz.bean.ApkUpgradeRequest;
import com.torrono.tv.lib.plugin.biz.bean.Data;
import com.torrono.tv.lib.plugin.biz.bean.PluginDownloadStartLogRequest;
import com.torrono.tv.lib.plugin.biz.bean.PluginInstallStartLogRequest;
import com.torrono.tv.lib.plugin.biz.bean.PluginLaunchEndLogRequest;
import com.torrono.tv.lib.plugin.biz.bean.PluginLaunchStartLogRequest;
import com.torrono.tv.lib.plugin.biz.bean.PluginLogBean;
import com.torrono.tv.lib.plugin.biz.bean.Response;
import com.torrono.tv.lib.plugin.biz.bean.StartupBean;
import com.torrono.tv.lib.plugin.biz.bean.StartupRequest;
import com.torrono.tv.lib.plugin.simplified.ApkUpgradeBindRequest;
import com.torrono.tv.lib.plugin.simplified.ApkUpgradeBindResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface NetService {

    /**
     * Sends no body, only the JSON content-type header.
     */
    @POST("isg/token")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<Response<String>> requestToken();

    /**
     * The same path is also declared below as checkApkBindUpgrade with different request and
     * response types, so both methods reach one server endpoint.
     */
    @POST("gsg/app/check-apk-upgrade")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<Response<Data>> checkApkUpgrade(@Body ApkUpgradeRequest request);

    /**
     * The four log endpoints share one pattern: a request bean goes in, and a PluginLogBean
     * wrapped in Response comes back.
     */
    @POST("isg/log/plugin/download-start")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<Response<PluginLogBean>> pluginDownloadStartLog(@Body PluginDownloadStartLogRequest request);

    @POST("isg/log/plugin/install-start")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<Response<PluginLogBean>> pluginInstallStartLog(@Body PluginInstallStartLogRequest request);

    @POST("isg/log/plugin/launch-start")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<Response<PluginLogBean>> pluginLaunchStartLog(@Body PluginLaunchStartLogRequest request);

    @POST("isg/log/plugin/launch-end")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<Response<PluginLogBean>> pluginLaunchEndLog(@Body PluginLaunchEndLogRequest request);

    @POST("gsg/app/valid-startup")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<Response<StartupBean>> validStartup(@Body StartupRequest request);

    /*-------------------------------------- 简化panel交互逻辑 ----------------------------------------*/

    @POST("gsg/app/check-apk-upgrade")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<Response<ApkUpgradeBindResponse>> checkApkBindUpgrade(@Body ApkUpgradeBindRequest request);

}
