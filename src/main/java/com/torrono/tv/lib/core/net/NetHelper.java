/*
 * Acts as the single HTTP gateway: each public method passes a typed request object to a
 * Retrofit-generated NetService and reports the outcome through a NetCallback. One OkHttpClient,
 * built in the private constructor, stamps each request with a JSON content type and the token
 * held in mToken. On an HTTP 401 it fetches a new token with a blocking side call and replays the
 * request once. Most request methods subscribe on the IO scheduler, deliver on the Android main
 * thread and return the observer so the caller can cancel. A body code of 0 goes to onSuccess, any
 * other code to onFailed, and thrown errors to onError.
 */
package com.torrono.tv.lib.core.net;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrono.tv.lib.core.config.AppConfig;
import com.torrono.tv.lib.core.net.callback.NetCallback;
import com.torrono.tv.lib.core.net.request.AddCustomCourseRequest;
import com.torrono.tv.lib.core.net.request.AddDataLogRequest;
import com.torrono.tv.lib.core.net.request.AddIntegralRequest;
import com.torrono.tv.lib.core.net.request.AddPlayRecordRequest;
import com.torrono.tv.lib.core.net.request.AllCommodityRequest;
import com.torrono.tv.lib.core.net.request.BaseRequest;
import com.torrono.tv.lib.core.net.request.BodyFatDateAvgRequest;
import com.torrono.tv.lib.core.net.request.BodyFatDateTimesRequest;
import com.torrono.tv.lib.core.net.request.BodyFatDetailRequest;
import com.torrono.tv.lib.core.net.request.CheckForUpgradeRequest;
import com.torrono.tv.lib.core.net.request.CheckInRequest;
import com.torrono.tv.lib.core.net.request.CollectionRequest;
import com.torrono.tv.lib.core.net.request.CommodityRequest;
import com.torrono.tv.lib.core.net.request.CommunityRequest;
import com.torrono.tv.lib.core.net.request.ConcernRequest;
import com.torrono.tv.lib.core.net.request.CourseRequest;
import com.torrono.tv.lib.core.net.request.CustomCourseRequest;
import com.torrono.tv.lib.core.net.request.CustomizeCourseRequest;
import com.torrono.tv.lib.core.net.request.DataCenterRequest;
import com.torrono.tv.lib.core.net.request.DecryptionRequest;
import com.torrono.tv.lib.core.net.request.DeleteWeightDataRequest;
import com.torrono.tv.lib.core.net.request.ExchangeGiftRequest;
import com.torrono.tv.lib.core.net.request.FreeStrategyRequest;
import com.torrono.tv.lib.core.net.request.GetBindThirdAccountInfoRequest;
import com.torrono.tv.lib.core.net.request.GetConcernCountRequest;
import com.torrono.tv.lib.core.net.request.GetCoursePlayRecordRequest;
import com.torrono.tv.lib.core.net.request.GetCustomCourseCountRequest;
import com.torrono.tv.lib.core.net.request.GetGiftRequest;
import com.torrono.tv.lib.core.net.request.GetIntegralLogRequest;
import com.torrono.tv.lib.core.net.request.GetIntegralRequest;
import com.torrono.tv.lib.core.net.request.GetLikeCountRequest;
import com.torrono.tv.lib.core.net.request.GetMyCourseDataRequest;
import com.torrono.tv.lib.core.net.request.GetOrderStatusRequest;
import com.torrono.tv.lib.core.net.request.GetPlayRecordRequest;
import com.torrono.tv.lib.core.net.request.GetRankCourseRequest;
import com.torrono.tv.lib.core.net.request.IntegralTaskRequest;
import com.torrono.tv.lib.core.net.request.IsCollectionRequest;
import com.torrono.tv.lib.core.net.request.LogAccessRequest;
import com.torrono.tv.lib.core.net.request.LogBrowseRequest;
import com.torrono.tv.lib.core.net.request.LogDownloadRequest;
import com.torrono.tv.lib.core.net.request.LogOrderCancelRequest;
import com.torrono.tv.lib.core.net.request.LogOrderFailRequest;
import com.torrono.tv.lib.core.net.request.LogOrderRequest;
import com.torrono.tv.lib.core.net.request.LogVodRequest;
import com.torrono.tv.lib.core.net.request.LorrerenCacheRequest;
import com.torrono.tv.lib.core.net.request.PageRequest;
import com.torrono.tv.lib.core.net.request.PracticeCourseRequest;
import com.torrono.tv.lib.core.net.request.ReceivedGiftRequest;
import com.torrono.tv.lib.core.net.request.SearchContentPkgRequest;
import com.torrono.tv.lib.core.net.request.SearchRequest;
import com.torrono.tv.lib.core.net.request.SelfRankingRequest;
import com.torrono.tv.lib.core.net.request.SimpleParamRequest;
import com.torrono.tv.lib.core.net.request.ThirdAccountLoginRequest;
import com.torrono.tv.lib.core.net.request.UpdateUserInfoRequest;
import com.torrono.tv.lib.core.net.request.UseGiftRequest;
import com.torrono.tv.lib.core.net.request.UserLoginRequest;
import com.torrono.tv.lib.core.net.request.WeightRankingRequest;
import com.torrono.tv.lib.core.net.request.ZanRequest;
import com.torrono.tv.lib.core.net.response.ActivityInfoBean;
import com.torrono.tv.lib.core.net.response.AddSignBean;
import com.torrono.tv.lib.core.net.response.BaseResponse;
import com.torrono.tv.lib.core.net.response.BodyFatDataAvg;
import com.torrono.tv.lib.core.net.response.BodyFatDataTimes;
import com.torrono.tv.lib.core.net.response.BodyFatDateDetail;
import com.torrono.tv.lib.core.net.response.CheckInCalendarBean;
import com.torrono.tv.lib.core.net.response.CommodityBean;
import com.torrono.tv.lib.core.net.response.CommunityHomeBean;
import com.torrono.tv.lib.core.net.response.ContentBean;
import com.torrono.tv.lib.core.net.response.ContentListBean;
import com.torrono.tv.lib.core.net.response.ContentPkgBean;
import com.torrono.tv.lib.core.net.response.CoursePlayRecordBean;
import com.torrono.tv.lib.core.net.response.CourseRankBean;
import com.torrono.tv.lib.core.net.response.CourseSeriesDetailBean;
import com.torrono.tv.lib.core.net.response.CustomCourseDataBean;
import com.torrono.tv.lib.core.net.response.DataBean;
import com.torrono.tv.lib.core.net.response.DynamicDetailBean;
import com.torrono.tv.lib.core.net.response.ExchangeGiftBean;
import com.torrono.tv.lib.core.net.response.FatScalesAllDataBean;
import com.torrono.tv.lib.core.net.response.FatScalesDataBean;
import com.torrono.tv.lib.core.net.response.FatScalesDataByTime;
import com.torrono.tv.lib.core.net.response.FitnessDataBean;
import com.torrono.tv.lib.core.net.response.FreeStrategyExecuteResponse;
import com.torrono.tv.lib.core.net.response.FreeStrategyListResponse;
import com.torrono.tv.lib.core.net.response.FuckingResult;
import com.torrono.tv.lib.core.net.response.GetMyCourseDataBean;
import com.torrono.tv.lib.core.net.response.GetPlayRecordBean;
import com.torrono.tv.lib.core.net.response.GiftBean;
import com.torrono.tv.lib.core.net.response.GiftRecordBean;
import com.torrono.tv.lib.core.net.response.IntegralBean;
import com.torrono.tv.lib.core.net.response.IntegralLogBean;
import com.torrono.tv.lib.core.net.response.IntegralResultBean;
import com.torrono.tv.lib.core.net.response.IntegralTaskResultBean;
import com.torrono.tv.lib.core.net.response.LTLoginResultBean;
import com.torrono.tv.lib.core.net.response.LTUserCacheResponse;
import com.torrono.tv.lib.core.net.response.LogLoginResultBean;
import com.torrono.tv.lib.core.net.response.MineCustomInfoBean;
import com.torrono.tv.lib.core.net.response.NomalDataBean;
import com.torrono.tv.lib.core.net.response.OrderStatusBean;
import com.torrono.tv.lib.core.net.response.PagingDataBean;
import com.torrono.tv.lib.core.net.response.PersonBean;
import com.torrono.tv.lib.core.net.response.SelfRankingResponse;
import com.torrono.tv.lib.core.net.response.SignRankingBean;
import com.torrono.tv.lib.core.net.response.SimpleResultBean;
import com.torrono.tv.lib.core.net.response.SmartDeviceBean;
import com.torrono.tv.lib.core.net.response.ThirdAccountInfoBean;
import com.torrono.tv.lib.core.net.response.UpgradeInfoBean;
import com.torrono.tv.lib.core.net.response.UserInfoBean;
import com.torrono.tv.lib.core.net.response.WeightRankingBean;
import com.torrono.tv.lib.core.net.response.WinnerListBean;
import com.torrono.tv.lib.core.net.retrofit2.converter.gson.GsonConverterFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Callers can get an instance only through getInstance(), so every caller shares one NetService,
 * one connection pool and one mToken. A token stored by any call is therefore sent by all later
 * ones.
 */
public class NetHelper {

    /**
     * Timeouts in milliseconds for the shared client built in genericClient(). Each connect,
     * socket read or socket write may wait up to 5000 ms before OkHttp throws, and that exception
     * reaches the callback's onError. refreshToken() ignores these values and uses its own client.
     */
    public static final int HTTP_WRITE_TIMEOUT = 5000;
    public static final int HTTP_READ_TIMEOUT = 5000;
    public static final int HTTP_CONNECT_TIMEOUT = 5000;

    /**
     * volatile so that the double-checked locking in getInstance() publishes a fully constructed
     * instance. Without it, another thread could see a non-null reference before the constructor's
     * write to mService became visible.
     */
    private static volatile NetHelper INSTANCE;
    /**
     * Assigned once in the constructor and never reassigned, and every request method delegates to
     * it. The base URL, converter and client chosen at construction therefore hold for the life of
     * the process, except where a method passes its own full URL.
     */
    private NetService mService;

    /**
     * Written by requestToken() on an IO thread and by refreshToken() on an OkHttp thread, and
     * read by getRequestBuilder() for each outgoing request. volatile makes each write visible to
     * the next request without locking. It starts empty, so requests sent before any token is
     * stored carry an empty Authorization value.
     */
    private volatile String mToken = "";

    /**
     * Returns whatever token was last stored. That may be the initial empty value if no token
     * request has succeeded yet, and a 401-triggered refresh on another thread can replace it at
     * any moment.
     */
    public String getToken() {
        return mToken;
    }

    /**
     * Lazy double-checked singleton. The unsynchronized null test keeps later calls lock-free, and
     * the second test inside the lock stops two threads that both passed the first test from each
     * building a client.
     */
    public static NetHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (NetHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NetHelper();
                }
            }
        }
        return INSTANCE;
    }

    private NetHelper() {
        // Relative endpoints resolve against AppConfig.URL_API as read here, once.
        // Retrofit.Builder rejects a base URL that does not end in '/', so URL_API must carry the
        // trailing slash, which refreshToken() also relies on. RxJava2CallAdapterFactory.create()
        // makes calls run synchronously on whichever thread subscribes, which is why each method
        // below adds subscribeOn(Schedulers.io()).
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.URL_API)
                .client(genericClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // Replaces the process-wide RxJava error handler with one that ignores everything. RxJava
        // sends here the errors that can no longer reach an observer, for example a network
        // failure arriving after the caller disposed the returned observer. The default handler
        // would print such errors and pass them to the thread's uncaught-exception handler. The
        // handler is global, so it also covers RxJava chains elsewhere in the app, and it is
        // installed when the singleton is first built.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {

            }
        });

        // Retrofit generates the NetService implementation from its annotated interface. Each
        // service method returns an Observable that performs the HTTP call only when an observer
        // subscribes.
        mService = retrofit.create(NetService.class);
    }

    /**
     * Builds the only client NetService uses. Its timeouts come from the three constants above,
     * and everything else, connection pool and dispatcher included, keeps OkHttp defaults.
     */
    private OkHttpClient genericClient() {
        // Log信息拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String s) {
                // Each line from the logging interceptor goes to logcat at info level under the
                // tag "OkHttp". At the BASIC level set below, that is one line for the request
                // method and URL and one for the response code, size and duration.
                Log.i("OkHttp", s);
            }
        });
        // BASIC keeps header lines out of logcat, so the Authorization value added by the token
        // interceptor is not printed. The HEADERS or BODY levels would print it, together with
        // request and response payloads.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // The token interceptor is registered before the logging one, and application interceptors
        // run in registration order. Every chain.proceed made by the token interceptor, including
        // the replay after a 401, therefore passes through logging and shows up as its own request
        // line.
        return new OkHttpClient.Builder()
                .connectTimeout(HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(HTTP_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    // Runs on the thread that executes the call. Because the adapter executes
                    // calls synchronously, that is the RxJava IO thread chosen by subscribeOn in
                    // the request methods.
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // 拦截如果响应为401，则刷新token，然后重新请求
                        Response response = chain.proceed(getRequestBuilder(chain).build());
                        // Only the HTTP status is checked, and only one replay is made. The second
                        // response is returned whatever its status, so a repeated 401 reaches the
                        // observer as an error instead of looping.
                        if (isTokenExpired(response)) {
                            // The first response is closed before proceeding again, so its body
                            // and connection are released before the replay opens a new exchange.
                            response.close();
                            // Blocks this thread for the whole refresh call. If the refresh fails,
                            // mToken keeps its old value and the replay below is sent with it.
                            refreshToken();
                            // getRequestBuilder() starts again from the caller's original request
                            // and reads mToken afresh. The replay therefore carries the refreshed
                            // token, and each added header appears only once.
                            return chain.proceed(getRequestBuilder(chain).build());
                        }
                        return response;
                    }
                })
                .addInterceptor(loggingInterceptor)
                .build();
    }

    /**
     * Starts from chain.request(), the request as it entered this interceptor, so each call yields
     * a fresh copy with the two headers added once. Both the first attempt and the replay are
     * built here.
     */
    private Request.Builder getRequestBuilder(Interceptor.Chain chain) {
        Request.Builder builder = chain.request().newBuilder();
        // The token is sent as the whole Authorization value, with no scheme prefix added here.
        // Because mToken is read while the builder is filled, a value stored by refreshToken()
        // moments earlier is the one sent.
        builder.addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("Authorization", mToken);
        return builder;
    }

    /**
     * Looks only at the HTTP status. A body that reports a rejected token with status 200 and a
     * nonzero code is not caught here; it reaches the callback's onFailed through handleResponse.
     */
    private boolean isTokenExpired(Response response) {
        return response.code() == 401;
    }

    /**
     * Fetches a token through NetService and stores it in mToken on success. Unlike the other
     * request methods it returns nothing, so the caller cannot cancel it. It also observes on the
     * IO scheduler, so the callback runs on a background thread and must not touch views directly.
     */
    public void requestToken(final NetCallback<String> callback) {
        // Goes through the shared client, so this call itself carries the current mToken. A 401 on
        // it would trigger refreshToken() inside the interceptor before any result arrives here.
        mService.requestToken()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new DisposableObserver<BaseResponse<String>>() {
                    @Override
                    public void onNext(BaseResponse<String> baseResponse) {
                        // On code 0 the data becomes the new token before onSuccess runs, so a
                        // request started from inside onSuccess already sends it. Any other code
                        // leaves mToken unchanged and hands onFailed the data string, not the
                        // whole response. With a null callback the token is still stored on
                        // success.
                        if (baseResponse.getCode() == 0) {
                            mToken = baseResponse.getData();
                            if (callback != null) {
                                callback.onSuccess(mToken);
                            }
                        } else if (callback != null) {
                            callback.onFailed(baseResponse.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors, non-2xx statuses surfaced by the Retrofit adapter and
                        // conversion failures all end up here, and mToken is left as it was. The
                        // callback receives only the localized message, never the exception
                        // itself.
                        disposeErrorCallback(e, "", null, callback);
                        if (!isDisposed()) {
                            dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (!isDisposed()) {
                            dispose();
                        }
                    }
                });
    }

    /**
     * Obtains a new token synchronously on the calling thread; its only caller is the 401 branch
     * of the interceptor. It uses a separate OkHttpClient with no interceptors, so this call
     * carries no Authorization header and a 401 from it cannot re-enter the refresh logic.
     * Failures are printed and swallowed, leaving mToken unchanged.
     */
    private void refreshToken() {
        // POST with an empty body and no media type. The path is appended directly to URL_API, so
        // a base ending in "/" yields ".../isg/token", while one without the slash would run its
        // last segment into "isg".
        Request.Builder builder = new Request.Builder()
                .url(AppConfig.URL_API + "isg/token")
                .post(RequestBody.create(null, ""));

        // A new client per refresh, with a 3 s read timeout. Connect and write keep OkHttp's 10 s
        // default, so one refresh can hold the interceptor's thread longer than the shared
        // client's 5 s settings. It also shares no connection pool with that client.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(3, TimeUnit.SECONDS)
                .build();
        Call call = client.newCall(builder.build());
        try {
            // execute() blocks until a response or failure. An IOException such as a read timeout
            // jumps straight to the catch block.
            Response response = call.execute();
            // Only HTTP 200 is parsed. Any other status, a 401 from this endpoint included, is
            // closed below and ignored.
            if (response.code() == 200) {
                Gson gson = new Gson();
                // The TypeToken keeps the BaseResponse<String> type argument at runtime, so Gson
                // reads the generic data field as a String. body().string() reads the whole body
                // into memory.
                BaseResponse<String> baseResponse = gson.fromJson(response.body().string(), new TypeToken<BaseResponse<String>>(){}.getType());
                // All three checks must pass before the token is replaced. A null parse result
                // (Gson returns null for an empty body), a nonzero code or null data each keep the
                // previous token.
                if (baseResponse != null && baseResponse.getCode() == 0 && baseResponse.getData() != null) {
                    mToken = baseResponse.getData();
                }
            }
            // Releases the response in both branches; on the non-200 path its body was never read,
            // and this close is what frees it.
            response.close();
        } catch (IOException e) {
            // An IOException, for example the 3 s read timeout, is printed and swallowed. The
            // interceptor cannot tell a failed refresh from a successful one and replays anyway.
            e.printStackTrace();
        }
    }


    // 日志模块-START

    /**
     * 访问日志
     */
    public DisposableObserver requestLogAccess(LogAccessRequest request, final NetCallback<BaseResponse<String>> callback) {
        // Shared pattern for most request methods below. createCallbackObserver supplies the
        // observer, so a body with code 0 reaches onSuccess, other codes reach onFailed, and
        // thrown errors reach onError.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        // subscribeOn(io) runs the blocking Retrofit call on the IO pool, because the synchronous
        // adapter would otherwise execute it on the caller's thread, which is often the main
        // thread. observeOn(mainThread) then moves every callback to the Android main thread.
        mService.requestLogAccess(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        // The observer is returned already subscribed, so the request is in flight by the time the
        // caller gets it. Calling dispose() on it cancels the underlying call and suppresses any
        // later callback.
        return disposableObserver;
    }

    /**
     * 浏览日志
     */
    public DisposableObserver requestLogBrowse(LogBrowseRequest logBrowseRequest, final NetCallback<BaseResponse<String>> callback) {
        // The observer is a raw DisposableObserver, so the compiler does not compare this
        // callback's type argument with the body type NetService.requestLogBrowse declares. The
        // two must be kept in step by hand; otherwise onSuccess receives an object of another
        // class at runtime.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestLogBrowse(logBrowseRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 下载日志
     */
    public DisposableObserver requestLogDownload(LogDownloadRequest request, final NetCallback<BaseResponse<String>> callback) {
        // A caller that ignores the outcome of this report may pass a null callback.
        // handleResponse and disposeErrorCallback both skip a null callback, and the request is
        // still sent.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestLogDownload(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 点播记录（上报日志）
     */
    public DisposableObserver requestLogVod(LogVodRequest request, final NetCallback<BaseResponse<String>> callback) {
        // Each call subscribes immediately, so calling this twice sends two reports; nothing here
        // merges, delays or deduplicates them.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestLogVod(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 最近点播
     */
    public DisposableObserver requestUpdateLastVod(UserLoginRequest request, final NetCallback<BaseResponse<String>> callback) {
        // Reuses UserLoginRequest as its body type. The path inside NetService resolves against
        // URL_API as fixed at construction.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestUpdateLastVod(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取服务器时间
     */
    public DisposableObserver getServerTime(SimpleParamRequest request, final NetCallback<BaseResponse<String>> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        // Passes a full URL built from HEADQUARTERS_API at call time instead of relying on the
        // Retrofit base. The path is concatenated without a separator, so HEADQUARTERS_API must
        // end in '/'. The shared client still applies, so mToken is sent here too, and a 401 here
        // triggers refreshToken() against URL_API.
        String url = AppConfig.HEADQUARTERS_API + "isg/util/get-server-time";
        mService.getServerTime(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 解密播放地址
     */
    public DisposableObserver decryptionPlayUrl(DecryptionRequest request, final NetCallback<BaseResponse<String>> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        // The decrypted address arrives as the String data of the response passed to onSuccess. A
        // nonzero code hands onFailed the whole response rather than just the string.
        mService.decryptionPlayUrl(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * The five community methods share CommunityRequest as the body. This one's response data is
     * typed PersonBean, and the methods differ only in service method and declared response type.
     */
    public DisposableObserver getCommunityHome(CommunityRequest request, final NetCallback<BaseResponse<PersonBean>> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getCommunityHome(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * Parsed into CommunityHomeBean; a code-0 body with null data still counts as success, because
     * handleResponse checks only the code.
     */
    public DisposableObserver getCommunity(CommunityRequest request, final NetCallback<BaseResponse<CommunityHomeBean>> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getCommunity(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * A write call whose String data is just passed through to onSuccess. The request is sent as
     * soon as this returns, even if the caller never keeps the observer.
     */
    public DisposableObserver addCommunityOper(CommunityRequest request, final NetCallback<BaseResponse<String>> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.addCommunityOper(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * Same body class as the other community calls; the service method alone decides which
     * endpoint receives it.
     */
    public DisposableObserver updateCommunityStatus(CommunityRequest request, final NetCallback<BaseResponse<String>> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.updateCommunityStatus(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * Detail data is typed DynamicDetailBean; on failure the callback gets only the error's
     * localized message.
     */
    public DisposableObserver getCommunityDetail(CommunityRequest request, final NetCallback<BaseResponse<DynamicDetailBean>> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getCommunityDetail(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * Uses a hand-written observer instead of createCallbackObserver, but with the same steps:
     * handleResponse for each body, disposeErrorCallback on failure, and dispose on either
     * terminal event. The typed observer lets the compiler tie the callback's generic to this
     * call's body type.
     */
    public DisposableObserver getBodyFatDataAvgList(BodyFatDateAvgRequest request, final NetCallback<BaseResponse<BodyFatDataAvg>> callback) {
        DisposableObserver<BaseResponse<BodyFatDataAvg>> disposableObserver = new DisposableObserver<BaseResponse<BodyFatDataAvg>>() {
            @Override
            public void onNext(BaseResponse<BodyFatDataAvg> baseResponse) {
                handleResponse(baseResponse, callback);
            }

            @Override
            public void onError(Throwable e) {
                disposeErrorCallback(e, "", null, callback);
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };

        // HEADQUARTERS_API is read at call time and must end in '/'. getBodyFatDataTimesList uses
        // this same path; the two differ in request class and in the body type each service method
        // declares.
        String url = AppConfig.HEADQUARTERS_API + "scyd/bodyfat/get-data-list";
        mService.getBodyFatDataAvgList(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    public DisposableObserver getBodyFatDataTimesList(BodyFatDateTimesRequest request, final NetCallback<BaseResponse<BodyFatDataTimes>> callback) {
        DisposableObserver<BaseResponse<BodyFatDataTimes>> disposableObserver = new DisposableObserver<BaseResponse<BodyFatDataTimes>>() {
            @Override
            public void onNext(BaseResponse<BodyFatDataTimes> baseResponse) {
                handleResponse(baseResponse, callback);
            }

            @Override
            public void onError(Throwable e) {
                disposeErrorCallback(e, "", null, callback);
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };

        // Same get-data-list path as getBodyFatDataAvgList, but with BodyFatDateTimesRequest as
        // the body and BodyFatDataTimes as the parsed type.
        String url = AppConfig.HEADQUARTERS_API + "scyd/bodyfat/get-data-list";
        mService.getBodyFatDataTimesList(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    public DisposableObserver getBodyFatDetail(BodyFatDetailRequest request, final NetCallback<BaseResponse<BodyFatDateDetail>> callback) {
        DisposableObserver<BaseResponse<BodyFatDateDetail>> disposableObserver = new DisposableObserver<BaseResponse<BodyFatDateDetail>>() {
            @Override
            public void onNext(BaseResponse<BodyFatDateDetail> baseResponse) {
                handleResponse(baseResponse, callback);
            }

            @Override
            public void onError(Throwable e) {
                disposeErrorCallback(e, "", null, callback);
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };

        // Full URL for the detail query, built at call time from HEADQUARTERS_API.
        String url = AppConfig.HEADQUARTERS_API + "scyd/bodyfat/get-data-detail";
        mService.getBodyFatDetail(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * Changes no local state. After onSuccess the caller has to reload any weight list it shows.
     */
    public DisposableObserver deleteWeightData(DeleteWeightDataRequest request, final NetCallback<BaseResponse<String>> callback) {
        DisposableObserver<BaseResponse<String>> disposableObserver = new DisposableObserver<BaseResponse<String>>() {
            @Override
            public void onNext(BaseResponse<String> baseResponse) {
                handleResponse(baseResponse, callback);
            }

            @Override
            public void onError(Throwable e) {
                disposeErrorCallback(e, "", null, callback);
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
        String url = AppConfig.HEADQUARTERS_API + "scyd/bodyfat/delete-data";
        mService.deleteWeightData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * Takes the same DeleteWeightDataRequest body as deleteWeightData, but sends it to the
     * sure-body-fat-data path under HEADQUARTERS_API through its own service method.
     */
    public DisposableObserver sureBodyFatDate(DeleteWeightDataRequest request, final NetCallback<BaseResponse<String>> callback) {
        DisposableObserver<BaseResponse<String>> disposableObserver = new DisposableObserver<BaseResponse<String>>() {
            @Override
            public void onNext(BaseResponse<String> baseResponse) {
                handleResponse(baseResponse, callback);
            }

            @Override
            public void onError(Throwable e) {
                disposeErrorCallback(e, "", null, callback);
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
        String url = AppConfig.HEADQUARTERS_API + "scyd/bodyfat/sure-body-fat-data";
        mService.sureBodyFatDate(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * Paged result: onSuccess receives the whole response, and the page of ContentPkgBean items
     * sits inside its PagingDataBean data.
     */
    public DisposableObserver searchContentPkgByTagId(SearchContentPkgRequest request, final NetCallback<BaseResponse<PagingDataBean<ContentPkgBean>>> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.searchContentPkgByTagId(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * DataCenterRequest is the body for the five data-center queries that follow. Each builds its
     * own typed observer that behaves like the one from createCallbackObserver.
     */
    public DisposableObserver getFitnessDataSum(DataCenterRequest request, final NetCallback<BaseResponse<NomalDataBean>> callback) {
        DisposableObserver<BaseResponse<NomalDataBean>> disposableObserver = new DisposableObserver<BaseResponse<NomalDataBean>>() {
            @Override
            public void onNext(BaseResponse<NomalDataBean> baseResponse) {
                handleResponse(baseResponse, callback);
            }

            @Override
            public void onError(Throwable e) {
                disposeErrorCallback(e, "", null, callback);
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
        mService.getFitnessDataSum(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * An empty list with code 0 still counts as success, and so does missing data. Callers must
     * handle both an empty and a null list.
     */
    public DisposableObserver getFitnessDataList(DataCenterRequest request, final NetCallback<BaseResponse<List<FitnessDataBean>>> callback) {
        DisposableObserver<BaseResponse<List<FitnessDataBean>>> disposableObserver = new DisposableObserver<BaseResponse<List<FitnessDataBean>>>() {
            @Override
            public void onNext(BaseResponse<List<FitnessDataBean>> baseResponse) {
                handleResponse(baseResponse, callback);
            }

            @Override
            public void onError(Throwable e) {
                disposeErrorCallback(e, "", null, callback);
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
        mService.getFitnessDataList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * The result is a single FatScalesDataByTime object rather than a list; the rest of the flow
     * matches the queries around it.
     */
    public DisposableObserver getBodyFatDataByTime(DataCenterRequest request, final NetCallback<BaseResponse<FatScalesDataByTime>> callback) {
        DisposableObserver<BaseResponse<FatScalesDataByTime>> disposableObserver = new DisposableObserver<BaseResponse<FatScalesDataByTime>>() {
            @Override
            public void onNext(BaseResponse<FatScalesDataByTime> baseResponse) {
                handleResponse(baseResponse, callback);
            }

            @Override
            public void onError(Throwable e) {
                disposeErrorCallback(e, "", null, callback);
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
        mService.getBodyFatDataByTime(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * List-shaped body; as with getFitnessDataList, a null or empty list is passed through
     * unchanged.
     */
    public DisposableObserver getBodyfatStatisticDataList(DataCenterRequest request, final NetCallback<BaseResponse<List<FatScalesDataBean>>> callback) {
        DisposableObserver<BaseResponse<List<FatScalesDataBean>>> disposableObserver = new DisposableObserver<BaseResponse<List<FatScalesDataBean>>>() {
            @Override
            public void onNext(BaseResponse<List<FatScalesDataBean>> baseResponse) {
                handleResponse(baseResponse, callback);
            }

            @Override
            public void onError(Throwable e) {
                disposeErrorCallback(e, "", null, callback);
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
        mService.getBodyfatStatisticDataList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * Last of the data-center queries; the observer returned here can be disposed to drop the
     * response if the screen closes first.
     */
    public DisposableObserver getFatScalesAllData(DataCenterRequest request, final NetCallback<BaseResponse<FatScalesAllDataBean>> callback) {
        DisposableObserver<BaseResponse<FatScalesAllDataBean>> disposableObserver = new DisposableObserver<BaseResponse<FatScalesAllDataBean>>() {
            @Override
            public void onNext(BaseResponse<FatScalesAllDataBean> baseResponse) {
                handleResponse(baseResponse, callback);
            }

            @Override
            public void onError(Throwable e) {
                disposeErrorCallback(e, "", null, callback);
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
        mService.getFatScalesAllData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    // *********** 体脂排行榜相关 *************************************************************************/

    /**
     * 获取体脂排行榜
     **/
    public DisposableObserver getBodyFatRankingList(WeightRankingRequest request, final NetCallback<BaseResponse<WeightRankingBean>> callback) {
        // Back to createCallbackObserver, with a full URL from HEADQUARTERS_API. Only the code in
        // WeightRankingBean's wrapper decides success.
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        String url = AppConfig.HEADQUARTERS_API + "scyd/bodyfat/get-ranking-list";
        mService.getBodyFatRankingList(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 体脂 - 点赞
     **/
    public DisposableObserver zanBodyFat(ZanRequest request, NetCallback<BaseResponse<Object>> callback) {
        // The data is declared as Object, so Gson maps it to its generic types: a JSON object
        // becomes a map, an array a list, and a number a Double (1 arrives as 1.0).
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        String url = AppConfig.HEADQUARTERS_API + "scyd/bodyfat/update-like-count";
        mService.zanBodyFat(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 体脂 - 获取自己的排名
     **/
    public DisposableObserver getSelfRanking(SelfRankingRequest request, final NetCallback<BaseResponse<SelfRankingResponse>> callback) {
        // Full URL at call time; the self-ranking result is delivered wrapped in BaseResponse like
        // the other calls.
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        String url = AppConfig.HEADQUARTERS_API + "scyd/bodyfat/get-self-ranking";
        mService.getSelfRanking(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    // *********** 签到相关 *************************************************************************/

    /**
     * Description 获取签到日历表
     **/
    public DisposableObserver getSignCalendarTable(CheckInRequest request, final NetCallback<BaseResponse<CheckInCalendarBean>> callback) {
        // The four check-in calls below share CheckInRequest as their body and differ only in
        // service method and response type.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getSignCalendarTable(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * Description 签到
     **/
    public DisposableObserver addSign(CheckInRequest request, final NetCallback<BaseResponse<AddSignBean>> callback) {
        // Performs the check-in itself; the AddSignBean data reaches onSuccess only when the body
        // code is 0.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.addSign(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取签到排行榜前三
     **/
    public DisposableObserver signTop(CheckInRequest request, NetCallback<BaseResponse<SignRankingBean>> callback) {
        // The callback parameter is not final, which is fine because only createCallbackObserver
        // captures it.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.signTop(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取月度获奖名单
     **/
    public DisposableObserver getWinnerList(CheckInRequest request, final NetCallback<BaseResponse<WinnerListBean>> callback) {
        // Reads the winner list; repeated calls each hit the server, since nothing here caches
        // results.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getWinnerList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 签到 - 获取签到完成之后的礼物状态
     **/
    public DisposableObserver listByCode(CheckInRequest request, NetCallback<BaseResponse<List<GiftRecordBean>>> callback) {
        // Returns a list of GiftRecordBean; a code-0 body with an empty list still goes to
        // onSuccess.
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        mService.listByCode(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * @Description 获取已绑定的设备列表
     **/
    public DisposableObserver listBindDevice(SimpleParamRequest request, NetCallback<BaseResponse<List<SmartDeviceBean>>> callback) {
        // Uses the generic SimpleParamRequest body; the device list arrives as the response data.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.listBindDevice(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * @Description 解除设备绑定
     **/
    public DisposableObserver removeBind(SimpleParamRequest request, final NetCallback<BaseResponse<String>> callback) {
        // Sends the unbind request; the String data on success is whatever the server returns and
        // is not inspected here.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.removeBind(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 修改用户性别
     **/
    public DisposableObserver updateUserGender(UpdateUserInfoRequest request, final NetCallback<BaseResponse<String>> callback) {
        // Uses UpdateUserInfoRequest relative to URL_API; updateHeadquartersUserInfo sends the
        // same request class to a caller-chosen base.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.updateUserGender(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 开启签到功能
     **/
    public DisposableObserver signOpen(SimpleParamRequest request, final NetCallback<BaseResponse<String>> callback) {
        // Enables check-in on the server; isSignOpen reads that state back as a Boolean.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.signOpen(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 搜索课程
     **/
    public DisposableObserver searchCourse(SearchRequest request, final NetCallback<BaseResponse<PagingDataBean<ContentPkgBean>>> callback) {
        // Paged search whose item type is ContentPkgBean, like searchContentPkgByTagId and
        // searchCoach.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.searchCourse(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }
    // **************** 增加播放记录 *************************************** //

    /**
     * 增加播放记录
     */
    public DisposableObserver addPlayRecord(AddPlayRecordRequest request, final NetCallback<BaseResponse<Object>> callback) {
        // Object data: see zanBodyFat for how Gson maps it. Success is decided by the body code
        // alone.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.addPlayRecord(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取个人播放记录
     */
    public DisposableObserver getPlayRecord(GetPlayRecordRequest request, final NetCallback<BaseResponse<GetPlayRecordBean>> callback) {
        // The play record arrives as a GetPlayRecordBean inside the BaseResponse.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getPlayRecord(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取缓存数据
     */
    public DisposableObserver requestGetCache(LorrerenCacheRequest request, final NetCallback<BaseResponse<String>> callback) {
        // Reads cached data as a String through NetService relative to URL_API;
        // requestGetCacheLTUserSystem reads the same request class from LT_USER_API.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestGetCache(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 删除缓存
     */
    public DisposableObserver deleteCache(LorrerenCacheRequest request, final NetCallback<BaseResponse<String>> callback) {
        // Deleting on the server does not clear anything on the device; the same request class is
        // used by requestDeleteCacheLTUserSystem.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.deleteCache(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 登录操作后，上传日志获取登录信息
     */
    public DisposableObserver requestUserLogin(UserLoginRequest request, final NetCallback<BaseResponse<LogLoginResultBean>> callback) {
        // The login result arrives as LogLoginResultBean. This call neither reads nor writes
        // mToken beyond the header the interceptor adds.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestUserLogin(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }
    // **************** 第三方账户登录相关 *************************************** //

    /**
     * 上传三方账户信息
     */
    public DisposableObserver uploadThirdAccountInfo(ThirdAccountLoginRequest request, final NetCallback<BaseResponse<ThirdAccountInfoBean>> callback) {
        // The third-account calls that follow share ThirdAccountLoginRequest and
        // ThirdAccountInfoBean. Which endpoint is hit depends only on the service method.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.uploadThirdAccountInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取所有用户信息
     */
    public DisposableObserver getAllUserInfo(SimpleParamRequest createUUIDRequest, final NetCallback<BaseResponse<UserInfoBean>> callback) {
        // The parameter name createUUIDRequest does not change anything; it is passed as the body
        // like any SimpleParamRequest.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getAllUserInfo(createUUIDRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 智慧运动账号绑定运营商统一账号
     */
    public DisposableObserver operatorAccountBindUnifiedAccount(ThirdAccountLoginRequest request, final NetCallback<BaseResponse<ThirdAccountInfoBean>> callback) {
        // Same request and response classes as uploadThirdAccountInfo; only the service method
        // differs.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.operatorAccountBindUnifiedAccount(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 通过微信授权查询登录微信的openID
     */
    public DisposableObserver getWechatInfoByCode(ThirdAccountLoginRequest request, final NetCallback<BaseResponse<ThirdAccountInfoBean>> callback) {
        // The server does the exchange; onSuccess receives the resulting ThirdAccountInfoBean as
        // the response data.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getWechatInfoByCode(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取统一账号id接口
     */
    public DisposableObserver getUnifiedAccountId(UserLoginRequest request, final NetCallback<BaseResponse<String>> callback) {
        // The account id arrives as String data; callers must store it themselves, since nothing
        // here keeps it.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getUnifiedAccountId(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }
    // **************** 用户系统相关 *************************************** //

    /**
     * 创建游客账户
     */
    public DisposableObserver createGuestAccount(UserLoginRequest request, final NetCallback<LTLoginResultBean> callback) {
        // The callback's type LTLoginResultBean must extend BaseResponse, as
        // createCallbackObserver's bound requires. Success is judged by that object's own code,
        // with no outer wrapper.
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        // Full URL from LT_USER_API, read at call time; like the other bases it must end in '/'.
        // The shared interceptor still adds mToken.
        String url = AppConfig.LT_USER_API + "user/create";
        mService.createGuestAccount(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 创建游客 UUID
     */
    public DisposableObserver createUUID(UserLoginRequest request, NetCallback<LTLoginResultBean> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        // Same base and response class as createGuestAccount; only the path differs.
        String url = AppConfig.LT_USER_API + "user/create-uid";
        mService.createUUID(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取设备绑定信息
     */
    public DisposableObserver getDeviceBindingList(UserLoginRequest request, NetCallback<LTLoginResultBean> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        // Device binding data is parsed into LTLoginResultBean, the response class shared by the
        // LT_USER_API user calls.
        String url = AppConfig.LT_USER_API + "device/bind-list";
        mService.getDeviceBindingList(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取三方绑定信息
     */
    public DisposableObserver getBindThirdAccountInfo(GetBindThirdAccountInfoRequest request, final NetCallback<LTLoginResultBean> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        // Takes its own request class, GetBindThirdAccountInfoRequest, but returns the shared
        // LTLoginResultBean.
        String url = AppConfig.LT_USER_API + "user/get-user-info";
        mService.getBindThirdAccountInfo(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 通过三方id 获取已经绑定的UUID
     */
    public DisposableObserver getBindedUUIDByThirdId(ThirdAccountLoginRequest request, NetCallback<LTLoginResultBean> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        // The path string is sent exactly as written; the server matches it literally.
        String url = AppConfig.LT_USER_API + "thrid/get-bindedUid-by-thirdId";
        mService.getBindedUUIDByThirdId(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 三方账号登录（QQ、微信、微博等）
     */
    public DisposableObserver loginByThirdAccount(ThirdAccountLoginRequest request, final NetCallback<LTLoginResultBean> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        // On success the caller receives LTLoginResultBean; storing any login state it carries is
        // left to the caller.
        String url = AppConfig.LT_USER_API + "user/login";
        mService.loginByThirdAccount(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 解绑三方登陆
     */
    public DisposableObserver unbindThirdAccount(ThirdAccountLoginRequest request, NetCallback<BaseResponse<String>> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        // Unlike the other LT_USER_API calls, this one expects a BaseResponse<String> body.
        String url = AppConfig.LT_USER_API + "thrid/unbind";
        mService.unbindThirdAccount(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 手机APP扫码登录
     */
    public DisposableObserver appScanCodeLogin(ThirdAccountLoginRequest request, NetCallback<LTLoginResultBean> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        // Full URL from LT_USER_API at call time; the response class is the same as for
        // loginByThirdAccount.
        String url = AppConfig.LT_USER_API + "user/login-mobile";
        mService.appScanCodeLogin(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 根据老接口获取缓存数据地址连接成功再调用此接口
     */
    public DisposableObserver requestGetCacheLTUserSystem(LorrerenCacheRequest cacheRequest, NetCallback<LTUserCacheResponse> netCallback) {
        DisposableObserver disposableObserver = createCallbackObserver(netCallback);

        // LTUserCacheResponse must extend BaseResponse to satisfy createCallbackObserver's bound;
        // its own code decides success.
        String url = AppConfig.LT_USER_API + "cache/get";
        mService.requestGetCacheLTUserSystem(url, cacheRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 根据老接口删除缓存数据地址连接成功再调用此接口
     */
    public DisposableObserver requestDeleteCacheLTUserSystem(LorrerenCacheRequest cacheRequest, NetCallback<BaseResponse<String>> netCallback) {
        DisposableObserver disposableObserver = createCallbackObserver(netCallback);

        // Counterpart of the call above, returning a plain BaseResponse<String>.
        String url = AppConfig.LT_USER_API + "cache/delete";
        mService.requestDeleteCacheLTUserSystem(url, cacheRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * The Boolean data can be null when the body omits it, and handleResponse still calls
     * onSuccess for code 0. Callers must not unbox it blindly.
     */
    public DisposableObserver isSignOpen(SimpleParamRequest request, final NetCallback<BaseResponse<Boolean>> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.isSignOpen(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * @Description 退出登录
     **/
    public DisposableObserver logout(UserLoginRequest request, final NetCallback<LTLoginResultBean> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        // Full URL from LT_USER_API. This method leaves mToken untouched, so the token remains
        // until requestToken or a refresh replaces it.
        String url = AppConfig.LT_USER_API + "user/logout";
        mService.logout(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * @Description 查看直播回放之前校验是否可以观看
     **/
    public DisposableObserver checkList(SimpleParamRequest request, final NetCallback<BaseResponse<SimpleResultBean>> callback) {
        // The verdict arrives as SimpleResultBean data; a nonzero code goes to onFailed with the
        // whole response.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.checkList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 搜索内容
     **/
    public DisposableObserver searchContentByTagId(SearchRequest request, final NetCallback<BaseResponse<PagingDataBean<ContentBean>>> callback) {
        // Paged like searchCourse, but its items are ContentBean rather than ContentPkgBean.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.searchContentByTagId(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 日志接口：订单取消日志
     */
    public DisposableObserver requestLogOrdercancel(LogOrderCancelRequest request, final NetCallback<BaseResponse<String>> callback) {
        // The three order-log calls below follow the common flow, each with its own request class
        // and String data.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestLogOrdercancel(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 日志接口：订单处理异常日志（意外失败）
     */
    public DisposableObserver requestLogOrderFail(LogOrderFailRequest request, final NetCallback<BaseResponse<String>> callback) {
        // Sends a single failure report per call; if the report itself fails, the callback only
        // gets the error message.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestLogOrderFail(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 日志接口：订单日志
     */
    public DisposableObserver requestLogOrder(LogOrderRequest request, final NetCallback<BaseResponse<String>> callback) {
        // General order log; the callback may be null if the caller ignores the result.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestLogOrder(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }


    // **************** 运营数据相关 *************************************** //

    /**
     * 运营详情内容
     */
    public DisposableObserver requestPageDetailList(PageRequest request, final NetCallback<BaseResponse<List<DataBean>>> callback) {
        // The data is a list of DataBean; an empty list with code 0 is success.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestPageDetailList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取升级信息
     */
    public DisposableObserver getUpgradeInfo(CheckForUpgradeRequest request, final NetCallback<BaseResponse<UpgradeInfoBean>> callback) {
        // Calls the service method checkForUpgrade. Its UpgradeInfoBean data reaches onSuccess
        // unchanged, and nothing here compares version numbers.
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        mService.checkForUpgrade(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    // **************** 游戏源自课相关 *************************************** //

    /**
     * 游戏源自课详情
     */
    public DisposableObserver getGsgPageDetail(PageRequest request, final NetCallback<BaseResponse<DataBean>> callback) {
        // Same PageRequest body as the list calls, but the data is a single DataBean.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getGsgPageDetail(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    // *********** 内容列表相关 *************************************************************************/

    /**
     * 获取内容列表
     */
    public DisposableObserver requestContentList(PageRequest request, final NetCallback<BaseResponse<ContentListBean>> callback) {
        // One of two requestContentList overloads. Java picks between them by the static types of
        // the arguments; this PageRequest form returns ContentListBean.
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        mService.requestContentList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取内容播放地址
     */
    public DisposableObserver requestContentUrl(PageRequest request, final NetCallback<BaseResponse<String>> callback) {
        // The play address arrives as String data; requestContentPkgDetail and this call share
        // PageRequest.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestContentUrl(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取课程系列详情
     */
    public DisposableObserver requestContentPkgDetail(PageRequest request, final NetCallback<BaseResponse<CourseSeriesDetailBean>> callback) {
        // Delegates to the service method requestCourseSeriesDetail; the data class is
        // CourseSeriesDetailBean.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestCourseSeriesDetail(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    // *********** 我的课程相关 *************************************************************************/

    /**
     * 获取我的课程数据
     */
    public DisposableObserver requestGetMyCourseData(GetMyCourseDataRequest request, final NetCallback<BaseResponse<GetMyCourseDataBean>> callback) {
        // The body class GetMyCourseDataRequest is paired with a response of the same stem,
        // GetMyCourseDataBean.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestGetMyCourseData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 查询个性定制信息
     */
    public DisposableObserver requestMineCustomInfoData(SimpleParamRequest request, final NetCallback<BaseResponse<MineCustomInfoBean>> callback) {
        // SimpleParamRequest body; the result is a MineCustomInfoBean.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestMineCustomInfoData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取游戏源自课课程系列详情
     */
    public DisposableObserver requestGsgContentPkgDetail(PageRequest request, final NetCallback<BaseResponse<ContentPkgBean>> callback) {
        // Unlike requestContentPkgDetail, this detail call returns ContentPkgBean data.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestGsgContentPkgDetail(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取教练介绍
     */
    public DisposableObserver getCoachDetail(PageRequest request, final NetCallback<BaseResponse<ContentPkgBean>> callback) {
        // Also parsed as ContentPkgBean, the same data class as the series detail above.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getCoachDetail(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 执行免费策略
     */
    public DisposableObserver executeFreeStrategy(FreeStrategyRequest request, final NetCallback<BaseResponse<FreeStrategyExecuteResponse>> callback) {
        // The outcome of the strategy arrives as FreeStrategyExecuteResponse data; deciding what
        // to unlock is left to the caller.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.executeFreeStrategy(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 免费策略列表
     */
    public DisposableObserver
    getFreeStrategyList(BaseRequest request, final NetCallback<BaseResponse<List<FreeStrategyListResponse>>> callback) {
        // Accepts any BaseRequest, so any request subclass can be passed as the body.
        DisposableObserver observer = createCallbackObserver(callback);
        mService.getFreeStrategyList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return observer;
    }

    /**
     * 搜索教练
     */
    public DisposableObserver searchCoach(SearchRequest request, final NetCallback<BaseResponse<PagingDataBean<ContentPkgBean>>> callback) {
        // Paged search like searchCourse, with the same item type.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.searchCoach(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 课程详情
     */
    public DisposableObserver requestContentDetail(PageRequest request, final NetCallback<BaseResponse<ContentBean>> callback) {
        // The data is a single ContentBean; a null data field with code 0 still goes to onSuccess.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestContentDetail(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 猜你喜欢
     */
    public DisposableObserver requestContentList(SimpleParamRequest request, final NetCallback<BaseResponse<List<ContentBean>>> callback) {
        // The SimpleParamRequest overload of requestContentList, returning a plain list of
        // ContentBean; it is selected when the first argument's static type is SimpleParamRequest.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestContentList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取推荐的活动内容
     */
    public DisposableObserver requestActivityInfo(SimpleParamRequest request, final NetCallback<BaseResponse<ActivityInfoBean>> callback) {
        // Activity data arrives as ActivityInfoBean.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.requestActivityInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取教练课程列表接口
     */
    public DisposableObserver getCoachCourseList(PageRequest request, final NetCallback<BaseResponse<List<ContentPkgBean>>> callback) {
        // The coach's courses come back as a plain list of ContentPkgBean, not paged.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getCoachCourseList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取是否已经关注了教练
     */
    public DisposableObserver getIsConcerned(ConcernRequest request, final NetCallback<BaseResponse<Object>> callback) {
        // The concern calls below share ConcernRequest and Object data, which Gson maps to generic
        // maps, lists, strings, Doubles or Booleans.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getIsConcerned(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 关注教练
     */
    public DisposableObserver addConcern(ConcernRequest request, final NetCallback<BaseResponse<Object>> callback) {
        // Each call is sent once; repeated taps send repeated requests, as nothing here prevents
        // duplicates.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.addConcern(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 取消关注教练
     */
    public DisposableObserver removeConcern(ConcernRequest request, final NetCallback<BaseResponse<Object>> callback) {
        // Counterpart of addConcern, using the same body class.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.removeConcern(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 点赞
     */
    public DisposableObserver addLike(ConcernRequest request, final NetCallback<BaseResponse<Object>> callback) {
        // Shares ConcernRequest with the concern calls; only the service method differs.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.addLike(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取课程点赞总数 和 是否点赞
     */
    public DisposableObserver getLikeCount(GetLikeCountRequest request, final NetCallback<BaseResponse<FuckingResult>> callback) {
        // Both the total and the caller's own state arrive in one FuckingResult object.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getLikeCount(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 猜你喜欢（同type+tags）
     */
    public DisposableObserver getAiRecommendCourse(CourseRequest request, final NetCallback<BaseResponse<List<ContentBean>>> callback) {
        // CourseRequest body; the recommendations arrive as a plain list of ContentBean.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getAiRecommendCourse(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取商品列表
     */

    public DisposableObserver getAllCommodity(AllCommodityRequest request, final NetCallback<BaseResponse<List<CommodityBean>>> callback) {
        // Hand-written observer whose onError differs from createCallbackObserver's: it calls
        // callback.onError directly and does not print the stack trace.
        DisposableObserver disposableObserver = new DisposableObserver<BaseResponse<List<CommodityBean>>>() {
            @Override
            public void onNext(BaseResponse<List<CommodityBean>> listBaseResponse) {
                handleResponse(listBaseResponse, callback);
            }

            @Override
            public void onError(Throwable e) {
                // The message may be null for exceptions created without one, so callbacks must
                // accept a null string.
                if (callback != null) {
                    callback.onError(e.getLocalizedMessage());
                }
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
        mService.getAllCommodity(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取商品信息
     */
    public DisposableObserver getCommondityByCode(CommodityRequest request, final NetCallback<BaseResponse<CommodityBean>> callback) {
        // The public name differs from the service method getCommodityByCode it calls. Errors go
        // straight to onError without a printed stack trace.
        DisposableObserver disposableObserver = new DisposableObserver<BaseResponse<CommodityBean>>() {
            @Override
            public void onNext(BaseResponse<CommodityBean> commodityBeanBaseResponse) {
                handleResponse(commodityBeanBaseResponse, callback);
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e.getLocalizedMessage());
                }
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
        mService.getCommodityByCode(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * GetIntegralRequest body; the balance arrives as IntegralBean data.
     */
    public DisposableObserver getIntegral(GetIntegralRequest request, final NetCallback<BaseResponse<IntegralBean>> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getIntegral(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * The data is a boxed Integer, which may be null even when the code is 0.
     */
    public DisposableObserver addIntegral(AddIntegralRequest request, final NetCallback<BaseResponse<Integer>> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.addIntegral(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * Same body class as addIntegral, but the result is an IntegralResultBean.
     */
    public DisposableObserver executeIntegralStrategy(AddIntegralRequest request, final NetCallback<BaseResponse<IntegralResultBean>> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.executeIntegralStrategy(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * Task execution result arrives as IntegralTaskResultBean.
     */
    public DisposableObserver executeIntegralTask(IntegralTaskRequest request, final NetCallback<BaseResponse<IntegralTaskResultBean>> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.executeIntegralTask(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * Hand-written observer like getAllCommodity's; a nonzero code goes to onFailed, and thrown
     * errors report only their message.
     */
    public DisposableObserver exchangeGift(ExchangeGiftRequest request, final NetCallback<BaseResponse<ExchangeGiftBean>> callback) {
        DisposableObserver disposableObserver = new DisposableObserver<BaseResponse<ExchangeGiftBean>>() {
            @Override
            public void onNext(BaseResponse<ExchangeGiftBean> baseResponse) {
                handleResponse(baseResponse, callback);
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e.getLocalizedMessage());
                }
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
        mService.exchangeGift(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * Same observer shape; the String data on success is passed through untouched.
     */
    public DisposableObserver useGift(UseGiftRequest request, final NetCallback<BaseResponse<String>> callback) {
        DisposableObserver disposableObserver = new DisposableObserver<BaseResponse<String>>() {
            @Override
            public void onNext(BaseResponse<String> baseResponse) {
                handleResponse(baseResponse, callback);
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e.getLocalizedMessage());
                }
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
        mService.useGift(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * The log entries come as a list; empty means success with no entries.
     */
    public DisposableObserver getIntegralLog(GetIntegralLogRequest request, final NetCallback<BaseResponse<List<IntegralLogBean>>> callback) {
        DisposableObserver disposableObserver = new DisposableObserver<BaseResponse<List<IntegralLogBean>>>() {
            @Override
            public void onNext(BaseResponse<List<IntegralLogBean>> baseResponse) {
                handleResponse(baseResponse, callback);
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e.getLocalizedMessage());
                }
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
        mService.getIntegralLog(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * Gift list with the same hand-written observer and error handling as the calls above.
     */
    public DisposableObserver getGift(GetGiftRequest request, final NetCallback<BaseResponse<List<GiftBean>>> callback) {
        DisposableObserver disposableObserver = new DisposableObserver<BaseResponse<List<GiftBean>>>() {
            @Override
            public void onNext(BaseResponse<List<GiftBean>> baseResponse) {
                handleResponse(baseResponse, callback);
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e.getLocalizedMessage());
                }
                if (!isDisposed()) {
                    dispose();
                }

            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
        mService.getGift(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * Uses the raw BaseResponse type, so the data field carries no compile-time type and callers
     * must cast it themselves.
     */
    public DisposableObserver receivedGift(ReceivedGiftRequest request, final NetCallback<BaseResponse> callback) {
        DisposableObserver disposableObserver = new DisposableObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                handleResponse(baseResponse, callback);
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e.getLocalizedMessage());
                }
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
        mService.receivedGift(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 加入训练营
     */
    public DisposableObserver joinTraining(PracticeCourseRequest request, final NetCallback<BaseResponse<String>> callback) {
        // PracticeCourseRequest is shared with isPracticeCourse; this call writes and that one
        // reads.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.joinTraining(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 判断是否在某个课程加入训练营
     */
    public DisposableObserver isPracticeCourse(PracticeCourseRequest request, final NetCallback<BaseResponse<Object>> callback) {
        // Object data; see zanBodyFat for how Gson maps it.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.isPracticeCourse(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 课程收藏
     */
    public DisposableObserver collectedCourse(CollectionRequest request, final NetCallback<BaseResponse<String>> callback) {
        // CollectionRequest body, shared with removeCollectedCourse.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.collectedCourse(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 取消收藏课程
     */
    public DisposableObserver removeCollectedCourse(CollectionRequest request, final NetCallback<BaseResponse<String>> callback) {
        // Counterpart of collectedCourse; the String data is passed through unchanged.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.removeCollectedCourse(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取是否收藏此课程的状态
     */
    public DisposableObserver isCollectedCourse(IsCollectionRequest request, final NetCallback<BaseResponse<Object>> callback) {
        // Reads the collected state with its own request class, IsCollectionRequest; the data
        // arrives as Object.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.isCollectedCourse(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    // *********** 根据type, modelType, status查询 统计条数 相关 *************************************************************************/

    /**
     * 查询统计条数，关注、点赞、收藏条数
     */
    public DisposableObserver getConcernCount(GetConcernCountRequest request, NetCallback<BaseResponse<Object>> callback) {
        // The count arrives as Object data, so a JSON number comes back as a Double (for example 3
        // becomes 3.0).
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        mService.getConcernCount(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    // *********** 获取课程播放进度 *************************************************************************/

    /**
     * 接口说明：用于获取课程播放进度
     */
    public DisposableObserver getCoursePlayRecord(GetCoursePlayRecordRequest request, final NetCallback<BaseResponse<CoursePlayRecordBean>> callback) {
        // The progress arrives as CoursePlayRecordBean data.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getCoursePlayRecord(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 查询用户归属阶段已选课程数量
     */
    public DisposableObserver getCustomCourseCount(GetCustomCourseCountRequest request, NetCallback<BaseResponse<Integer>> callback) {
        // Integer data, which may be null when the code is 0.
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        mService.getCustomCourseCount(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }


    /**
     * 新增课程
     */
    public DisposableObserver addCustomCourse(AddCustomCourseRequest request, final NetCallback<BaseResponse<String>> callback) {
        // Creates a course on the server and returns String data.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.addCustomCourse(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }
    // *********** 定制课程列表相关 *************************************************************************/

    /**
     * 获取定制课程列表
     */
    public DisposableObserver getCustomCourseList(CustomCourseRequest request, NetCallback<BaseResponse<CustomCourseDataBean>> callback) {
        // The list arrives wrapped in CustomCourseDataBean.
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        mService.getCustomCourseList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 重新定制
     */
    public DisposableObserver restartCustomCourse(CustomCourseRequest request, NetCallback<BaseResponse<Object>> callback) {
        // Shares CustomCourseRequest with getCustomCourseList; the data is Object.
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        mService.restartCustomCourse(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 根据tag 获取排行榜课程
     */
    public DisposableObserver getRankCourseByTag(GetRankCourseRequest request, final NetCallback<BaseResponse<CourseRankBean>> callback) {
        // The ranking arrives as CourseRankBean.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.getRankCourseByTag(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 智能运动获取用户信息
     */
    public DisposableObserver getHeadquartersUserInfo(SimpleParamRequest userInfoRequest, final NetCallback<BaseResponse<UserInfoBean>> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        // Full URL from HEADQUARTERS_API at call time; getAllUserInfo reaches a different endpoint
        // with the same response class.
        String url = AppConfig.HEADQUARTERS_API + "scyd/user/get-user-all-info";
        mService.getHeadquartersUserInfo(url, userInfoRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 智能运动用户信息修改
     */
    public DisposableObserver updateHeadquartersUserInfo(String baseUrl, UpdateUserInfoRequest request, final NetCallback<BaseResponse<String>> callback) {
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        // The caller supplies the base, and the path is appended without a separator, so baseUrl
        // must end in '/'. The shared interceptor adds mToken whatever host the base names.
        String url = baseUrl + "scyd/user/update-user-info";
        mService.updateHeadquartersUserInfo(url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 获取订单更新状态列表
     */
    public DisposableObserver getOrderStatusList(GetOrderStatusRequest orderStatusRequest, final NetCallback<OrderStatusBean> callback) {

        // OrderStatusBean carries its own code, so this observer checks it directly instead of
        // going through handleResponse.
        DisposableObserver disposableObserver = new DisposableObserver<OrderStatusBean>() {
            @Override
            public void onNext(OrderStatusBean orderStatusBean) {
                // A null body or a null callback skips both branches; code 0 goes to onSuccess and
                // any other code to onFailed, each receiving the whole bean.
                if (orderStatusBean != null && callback != null) {
                    if (orderStatusBean.getCode() == 0) {
                        callback.onSuccess(orderStatusBean);
                    } else {
                        callback.onFailed(orderStatusBean);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                disposeErrorCallback(e, "", null, callback);
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
        // Uses an absolute URL written into the call instead of one of the AppConfig bases, so
        // changing AppConfig does not move this endpoint.
        mService.getOrderStatusList("http://orders.example:5000/v1/united/order/auth/more", orderStatusRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 数据上报
     */
    public DisposableObserver addDataLog(AddDataLogRequest request, final NetCallback<BaseResponse<String>> callback) {
        // AddDataLogRequest body; the String data is not inspected here.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.addDataLog(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 播放时间记录---生成播放记录
     */
    public DisposableObserver addCourseRecord(SimpleParamRequest request, final NetCallback<BaseResponse<String>> callback) {
        // Creates a play record from a generic SimpleParamRequest.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.addCourseRecord(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 新增课程点播次数
     */
    public DisposableObserver addCourseVodNum(SimpleParamRequest request, final NetCallback<BaseResponse<String>> callback) {
        // Each call adds one on-demand play count on the server; repeated calls add more.
        DisposableObserver disposableObserver = createCallbackObserver(callback);
        mService.addCourseVodNum(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 新增个性化定制课程记录
     */
    public DisposableObserver addCustomizeCourseRecord(CustomizeCourseRequest request, NetCallback<BaseResponse<String>> callback) {
        // The record is written once per call; the callback parameter may be null.
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        mService.addCustomizeCourseRecord(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * 用于定制化课程完成奖励时，增加视频播放时长
     */
    public DisposableObserver updateVideoAddTime(SimpleParamRequest request, NetCallback<BaseResponse<String>> callback) {
        // Delegates to the service method updateAddTime; String data on success.
        DisposableObserver disposableObserver = createCallbackObserver(callback);

        mService.updateAddTime(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        return disposableObserver;
    }

    /**
     * Builds the observer used by most request methods. T is bounded by BaseResponse so
     * handleResponse can read the code. The raw return type lets any callback type pass without
     * the compiler comparing it to the service's body type.
     */
    private <T extends BaseResponse> DisposableObserver createCallbackObserver(final NetCallback<T> callback) {

        return new DisposableObserver<T>() {
            @Override
            public void onNext(T t) {
                // Observables from the Retrofit adapter emit at most one body per call, so this
                // runs at most once per request.
                handleResponse(t, callback);
            }

            @Override
            public void onError(Throwable e) {
                disposeErrorCallback(e, "", null, callback);
                // Disposing after a terminal event marks the observer as finished. Callers that
                // keep the returned observer then see isDisposed() return true once the call has
                // ended. The guard skips a second dispose when the caller already cancelled.
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
    }

    /**
     * Splits a body by its code. A response with code 0 goes to onSuccess, and one with code 2
     * goes to onFailed; either way the callback receives the whole response. A null response or a
     * null callback makes it return without calling anything.
     */
    private void handleResponse(BaseResponse response, NetCallback callback) {

        if (response == null || callback == null) {
            return;
        }

        if (response.getCode() == 0) {
            callback.onSuccess(response);
        } else {
            callback.onFailed(response);
        }
    }

    /**
     * Central error path for the createCallbackObserver observers and several hand-written ones. A
     * null error returns before anything is printed or reported.
     */
    private void disposeErrorCallback(final Throwable error, String tag, final BaseRequest request, NetCallback callback) {

        if (error == null) {
            return;
        }

        // Printed to standard error, so failures appear in logcat even when the callback is null.
        error.printStackTrace();
        if (callback != null) {
            // Only the localized message reaches the callback, not the exception. The message can
            // be null, for example for an exception thrown without one.
            callback.onError(error.getLocalizedMessage());
        }
    }
}
