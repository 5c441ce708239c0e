/*
 * Wraps a Retrofit NetService in an OkHttp client and offers asynchronous calls for APK upgrade
 * checks, startup validation and plugin download, install and launch log reports. Each public call
 * subscribes on the RxJava io scheduler and passes the parsed Response, or an error string, to a
 * NetCallback. Failures go through disposeErrorCallback, which treats an HTTP 401 message as an
 * expired token. In that case dispatchRequest asks the service for a new token, stores it in
 * mToken, and reissues the original call by its name. The request interceptor reads mToken on
 * every request, so a refreshed token applies to the retried call and to all later ones.
 */
package com.torrono.tv.lib.plugin.biz.retrofit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.torrono.tv.lib.plugin.biz.bean.ApkUpgradeRequest;
import com.torrono.tv.lib.plugin.biz.bean.Data;
import com.torrono.tv.lib.plugin.biz.bean.PluginDownloadStartLogRequest;
import com.torrono.tv.lib.plugin.biz.bean.PluginInstallStartLogRequest;
import com.torrono.tv.lib.plugin.biz.bean.PluginLaunchEndLogRequest;
import com.torrono.tv.lib.plugin.biz.bean.PluginLaunchStartLogRequest;
import com.torrono.tv.lib.plugin.biz.bean.PluginLogBean;
import com.torrono.tv.lib.plugin.biz.bean.StartupBean;
import com.torrono.tv.lib.plugin.biz.bean.StartupRequest;
import com.torrono.tv.lib.plugin.biz.bean.TokenResponse;
import com.torrono.tv.lib.plugin.simplified.ApkUpgradeBindRequest;
import com.torrono.tv.lib.plugin.simplified.ApkUpgradeBindResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Instances are built only through newInstance. Each one owns its own OkHttpClient and NetService.
 * Its token is shared only among calls made on that same instance.
 */
public class Api {

    /**
     * The constructor applies all three timeouts in milliseconds, so connecting, reading and
     * writing each give up after five seconds.
     */
    public static final int HTTP_CONNECT_TIMEOUT = 5000;

    public static final int HTTP_READ_TIMEOUT = 5000;

    public static final int HTTP_WRITE_TIMEOUT = 5000;

    /**
     * Retrofit proxy built once in the constructor. Every public request method below goes through
     * it, including the token request used by dispatchRequest.
     */
    private NetService mService;

    /**
     * The raw Authorization header value. It is volatile because dispatchRequest writes it on an
     * io scheduler thread while the interceptor reads it on whichever thread runs a request. When
     * it is null or empty, no Authorization header is sent.
     */
    private volatile String mToken;

    /**
     * Certificate text that trustCerHosts parses as X.509. When it is null or empty, the
     * constructor uses the platform trust store instead.
     */
    private String mCertificate = null;

    /**
     * Passed to Retrofit as the base URL. Retrofit rejects a base URL whose path does not end in a
     * slash, so construction fails for such a value.
     */
    private String mBaseUrl;

    private Api(String baseUrl, String certificate) {
        mCertificate = certificate;
        mBaseUrl = baseUrl;

        // BODY-level logging below formats every request and response, but this logger's method
        // body is empty, so those lines go nowhere.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) { }
        });

        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(HTTP_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Application interceptors run in the order they were added, so the
                        // logging interceptor added after this one sees the request with these
                        // headers already attached.
                        Request.Builder requestBuilder = chain.request().newBuilder();
                        requestBuilder.addHeader("Content-Type", "application/json;charset=UTF-8");
                        // mToken is read on each request rather than captured when the client is
                        // built. That is what lets a token stored by dispatchRequest reach the
                        // retried request. It is sent as-is, with no scheme prefix.
                        if (!TextUtils.isEmpty(mToken)) {
                            requestBuilder.addHeader("Authorization", mToken);
                        }
                        return chain.proceed(requestBuilder.build());
                    }
                })
                .addInterceptor(loggingInterceptor);

        // With no certificate, the client uses the TLSSocketFactory wrapper from trustAllHosts,
        // paired with the platform default X509 trust manager. If either helper caught an
        // exception and returned null, neither is set and OkHttp keeps its own default TLS setup.
        if (TextUtils.isEmpty(mCertificate)) {
            SSLSocketFactory socketFactory = trustAllHosts();
            X509TrustManager trustManager = defaultTrustManager();
            if (socketFactory != null && trustManager != null) {
                builder.sslSocketFactory(socketFactory, trustManager);
            }
        } else {
            builder.sslSocketFactory(trustCerHosts(), trustAllCerts);
            builder.hostnameVerifier(DO_VERIFY);
        }

        // Gson turns request beans into JSON bodies and response JSON into the Response beans. The
        // RxJava2 adapter lets NetService methods return the Observables that the public methods
        // subscribe to.
        mService = new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build()
                .create(NetService.class);
    }

    /**
     * No certificate is given, so the constructor takes the platform trust store path.
     */
    public static Api newInstance(String baseUrl) {
        return new Api(baseUrl, null);
    }

    /**
     * An empty or null certificate behaves exactly like the one-argument overload, because the
     * constructor tests it with TextUtils.isEmpty.
     */
    public static Api newInstance(String baseUrl, String certificate) {
        return new Api(baseUrl, certificate);
    }

    // 检查apk更新
    public void checkApkUpgrade(ApkUpgradeRequest upgradeRequest, final NetCallback callback) {
        // The request runs on an io thread, and results are also delivered on an io thread.
        // Callback methods therefore never run on the main thread and must switch threads before
        // touching UI.
        Observable<com.torrono.tv.lib.plugin.biz.bean.Response<Data>> observable = mService.checkApkUpgrade(upgradeRequest);
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<com.torrono.tv.lib.plugin.biz.bean.Response<Data>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(com.torrono.tv.lib.plugin.biz.bean.Response<Data> response) {
                        // A non-null response counts as success whatever its code, so the callback
                        // must check the code itself. A null callback simply drops the result.
                        if (callback != null && response != null) {
                            callback.onSuccess(response);
                        }

                        if (callback != null && response == null) {
                            callback.onError("response is null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This name string must match a branch in dispatchRequest. Otherwise a 401
                        // fetches a token and nothing is retried.
                        disposeErrorCallback(e, "checkApkUpgrade", upgradeRequest, callback);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 检查apk更新
    public void checkApkBindUpgrade(ApkUpgradeBindRequest bindRequest, final NetCallback callback) {
        // Same subscription and threading pattern as checkApkUpgrade, using the bind request and
        // response types.
        Observable<com.torrono.tv.lib.plugin.biz.bean.Response<ApkUpgradeBindResponse>> observable = mService.checkApkBindUpgrade(bindRequest);
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<com.torrono.tv.lib.plugin.biz.bean.Response<ApkUpgradeBindResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(com.torrono.tv.lib.plugin.biz.bean.Response<ApkUpgradeBindResponse> response) {
                        if (callback != null && response != null) {
                            callback.onSuccess(response);
                        }

                        if (callback != null && response == null) {
                            callback.onError("response is null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a 401, this string selects the retry branch in dispatchRequest, so
                        // a rename must change both places.
                        disposeErrorCallback(e, "checkApkBindUpgrade", bindRequest, callback);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 验证授权
    public void validStartup(StartupRequest startupRequest, final NetCallback callback) {
        // Results arrive on an io thread, as they do in checkApkUpgrade.
        Observable<com.torrono.tv.lib.plugin.biz.bean.Response<StartupBean>> observable = mService.validStartup(startupRequest);
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<com.torrono.tv.lib.plugin.biz.bean.Response<StartupBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(com.torrono.tv.lib.plugin.biz.bean.Response<StartupBean> response) {
                        if (callback != null && response != null) {
                            callback.onSuccess(response);
                        }

                        if (callback != null && response == null) {
                            callback.onError("response is null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a 401 the same startupRequest object is sent again after a token
                        // refresh, so its contents at retry time are what the server sees.
                        disposeErrorCallback(e, "validStartup", startupRequest, callback);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 插件下载开始日志上报
    public void pluginDownloadStartLog(PluginDownloadStartLogRequest request, final NetCallback callback) {
        // The four log reports share the PluginLogBean response type. They differ only in the
        // service method, the request type and the name given for retries.
        Observable<com.torrono.tv.lib.plugin.biz.bean.Response<PluginLogBean>> observable = mService.pluginDownloadStartLog(request);
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<com.torrono.tv.lib.plugin.biz.bean.Response<PluginLogBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(com.torrono.tv.lib.plugin.biz.bean.Response<PluginLogBean> response) {
                        if (callback != null && response != null) {
                            callback.onSuccess(response);
                        }

                        if (callback != null && response == null) {
                            callback.onError("response is null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The name must equal the dispatchRequest branch that casts back to
                        // PluginDownloadStartLogRequest.
                        disposeErrorCallback(e, "pluginDownloadStartLog", request, callback);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 插件安装开始日志上报
    public void pluginInstallStartLog(PluginInstallStartLogRequest request, final NetCallback callback) {
        // Install report; the flow is identical to pluginDownloadStartLog.
        Observable<com.torrono.tv.lib.plugin.biz.bean.Response<PluginLogBean>> observable = mService.pluginInstallStartLog(request);
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<com.torrono.tv.lib.plugin.biz.bean.Response<PluginLogBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(com.torrono.tv.lib.plugin.biz.bean.Response<PluginLogBean> response) {
                        if (callback != null && response != null) {
                            callback.onSuccess(response);
                        }

                        if (callback != null && response == null) {
                            callback.onError("response is null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposeErrorCallback(e, "pluginInstallStartLog", request, callback);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 插件启动开始日志上报
    public void pluginLaunchStartLog(PluginLaunchStartLogRequest request, final NetCallback callback) {
        // Launch start report; on a 401 it is retried through the pluginLaunchStartLog branch.
        Observable<com.torrono.tv.lib.plugin.biz.bean.Response<PluginLogBean>> observable = mService.pluginLaunchStartLog(request);
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<com.torrono.tv.lib.plugin.biz.bean.Response<PluginLogBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(com.torrono.tv.lib.plugin.biz.bean.Response<PluginLogBean> response) {
                        if (callback != null && response != null) {
                            callback.onSuccess(response);
                        }

                        if (callback != null && response == null) {
                            callback.onError("response is null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposeErrorCallback(e, "pluginLaunchStartLog", request, callback);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 插件启动结束日志上报
    public void pluginLaunchEndLog(PluginLaunchEndLogRequest request, final NetCallback callback) {
        // Launch end report; a success still hands over the full Response, so the caller must
        // inspect its code.
        Observable<com.torrono.tv.lib.plugin.biz.bean.Response<PluginLogBean>> observable = mService.pluginLaunchEndLog(request);
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<com.torrono.tv.lib.plugin.biz.bean.Response<PluginLogBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(com.torrono.tv.lib.plugin.biz.bean.Response<PluginLogBean> response) {
                        if (callback != null && response != null) {
                            callback.onSuccess(response);
                        }

                        if (callback != null && response == null) {
                            callback.onError("response is null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposeErrorCallback(e, "pluginLaunchEndLog", request, callback);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    // 错误回调处理
    private void disposeErrorCallback(final Throwable e, final String methodName, Object request, NetCallback callback) {
        // A null throwable, or one without a message, cannot be tested for 401, so it goes
        // straight to the callback. Null becomes "unknown error", and a missing message gives the
        // exception's class name from toString.
        if (e == null || TextUtils.isEmpty(e.getMessage())) {
            if (callback != null) {
                callback.onError(e == null ? "unknown error" : e.toString());
            }
            return;
        }

        // Spaces are removed before comparing, so "HTTP 401" becomes "HTTP401" and matches. A
        // message with any further text, such as "HTTP 401 Unauthorized" becoming
        // "HTTP401Unauthorized", falls to the plain error path below.
        if ("HTTP401".equals(e.getMessage().replace(" ", ""))) {
            //获取token
            dispatchRequest(methodName, request, callback);
        } else {
            if (callback != null) {
                // Any other failure, such as a timeout or another status code, is reported with
                // its message text and is not retried.
                callback.onError(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Requests a token through NetService.requestToken, then calls the public method named by
     * methodName again with the original request and callback. The retried call uses the same
     * error handling, so another 401 starts another token request.
     */
    private void dispatchRequest(final String methodName, final Object request, final NetCallback callback) {
        Observable<com.torrono.tv.lib.plugin.biz.bean.Response<String>> observable = mService.requestToken();
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new DisposableObserver<com.torrono.tv.lib.plugin.biz.bean.Response<String>>() {
                    @Override
                    public void onNext(com.torrono.tv.lib.plugin.biz.bean.Response<String> response) {
                        // A non-zero code means the token was refused. The original call is
                        // dropped, and the callback receives a fixed message instead of the 401.
                        if (response.getCode() != 0) {
                            if (callback != null) {
                                callback.onError("token request failed");
                            }
                            return;
                        }
                        // Stored before the retry, so the interceptor attaches the new token to
                        // the reissued request and to every later one.
                        mToken = response.getData();

                        // Each branch casts request back to the type its method takes. Name and
                        // object come together from the same disposeErrorCallback call, so they
                        // match. A name with no branch retries nothing, and the callback is never
                        // invoked.
                        if ("checkApkUpgrade".equals(methodName)) {
                            checkApkUpgrade((ApkUpgradeRequest) request, callback);
                        }

                        if ("checkApkBindUpgrade".equals(methodName)) {
                            checkApkBindUpgrade((ApkUpgradeBindRequest) request, callback);
                        }

                        if ("validStartup".equals(methodName)) {
                            validStartup((StartupRequest) request, callback);
                        }

                        if ("pluginDownloadStartLog".equals(methodName)) {
                            pluginDownloadStartLog((PluginDownloadStartLogRequest) request, callback);
                        }

                        if ("pluginInstallStartLog".equals(methodName)) {
                            pluginInstallStartLog((PluginInstallStartLogRequest) request, callback);
                        }

                        if ("pluginLaunchStartLog".equals(methodName)) {
                            pluginLaunchStartLog((PluginLaunchStartLogRequest) request, callback);
                        }

                        if ("pluginLaunchEndLog".equals(methodName)) {
                            pluginLaunchEndLog((PluginLaunchEndLogRequest) request, callback);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed token request reports its own error message, not the original
                        // 401.
                        if (callback != null) {
                            callback.onError(e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private final HostnameVerifier DO_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            if (mBaseUrl.contains(hostname)) {
                return true;
            }
            return false;
        }
    };

    private final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    private final X509TrustManager trustAllCerts = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{};
        }
    };

    private void refreshToken() {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder().url(mBaseUrl + "isg/token").post(RequestBody.create(JSON, "")).build();

        OkHttpClient.Builder builder = null;
        try {
            builder = new OkHttpClient.Builder();
            if (TextUtils.isEmpty(mCertificate)) {
                SSLSocketFactory socketFactory = trustAllHosts();
                X509TrustManager trustManager = defaultTrustManager();
                if (socketFactory != null && trustManager != null) {
                    builder.sslSocketFactory(socketFactory, trustManager);
                }
            } else {
                builder.sslSocketFactory(trustCerHosts());
                builder.hostnameVerifier(DO_VERIFY);
            }

            Call call = builder.build().newCall(request);
            Response response = call.execute();
            if (response.isSuccessful()) {
                mToken = new Gson().fromJson(response.body().string(), TokenResponse.class).getData();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 使用系统默认证书校验的 https socket 工厂
    private SSLSocketFactory trustAllHosts() {
        // Returns null if building the context throws. The constructor then leaves OkHttp's
        // default TLS settings in place.
        SSLSocketFactory sSLSocketFactory = null;
        try {
            // Use the platform's default trust managers
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Passing null key and trust managers makes init fall back to the platform defaults.
            // Server chains are therefore checked against the system trust store.
            sslContext.init(null, null, new SecureRandom());
            // Create an ssl socket factory with the default trust managers
            sSLSocketFactory = sslContext.getSocketFactory();
            // Sockets come from the TLSSocketFactory wrapper rather than directly from the
            // context's factory.
            return new TLSSocketFactory(sSLSocketFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Initialising with a null KeyStore loads the platform's default trust anchors. The first
     * X509TrustManager found is returned; null is returned if there is none or setup throws.
     * OkHttp pairs it with the default-trust factory from trustAllHosts.
     */
    private X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds trust managers that know only the certificate parsed from mCertificate. A server
     * chain is accepted by them only if it leads to that certificate.
     */
    private SSLSocketFactory trustCerHosts() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            CertificateFactory certificateFactory =
                    CertificateFactory.getInstance("X.509");
            Certificate certificate =
                    certificateFactory.generateCertificate(
                            new ByteArrayInputStream(mCertificate.getBytes()));

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password creates an empty key store. A KeyStore must
            // be loaded before setCertificateEntry, or that call throws.
            keyStore.load(null, null);
            // The only entry, so this certificate is the sole trust anchor for the factory built
            // below.
            keyStore.setCertificateEntry("ca", certificate);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(tmfAlgorithm);
            trustManagerFactory.init(keyStore);

            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());

            sSLSocketFactory = sslContext.getSocketFactory();
            // Sockets come from the TLSSocketFactory wrapper, as in trustAllHosts.
            return new TLSSocketFactory(sSLSocketFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when setup threw. Callers get null instead of an exception.
        return null;
    }

}
