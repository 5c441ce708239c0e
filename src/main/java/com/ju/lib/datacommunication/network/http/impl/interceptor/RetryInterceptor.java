/*
 * Repeats a request through the rest of the chain until it succeeds or the retry count from the
 * request's tag is used up. Between attempts it waits for the delay given by the optional backoff
 * policy. An unsuccessful response is closed before a retry. Once retries are exhausted, the last
 * response is returned as it is, or the last IOException is rethrown. The finished flag makes the
 * finally block skip counting and sleeping when a response is returned.
 */
package com.ju.lib.datacommunication.network.http.impl.interceptor;

import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.HttpStack;
import com.ju.lib.datacommunication.network.http.impl.AbsInterceptor;
import com.ju.lib.datacommunication.network.http.impl.HttpStackImpl;
import com.ju.lib.datacommunication.network.http.impl.InterceptorPriority;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 响应不成功或发生异常时，按重试次数重试请求，每次重试前按退避时间等待
 *
 *
 * */
public class RetryInterceptor extends AbsInterceptor {
    private static final String TAG = "HTTP2.RetryInterceptor";
    private final HttpStack.BackoffRetry mBackoffRetry;

    public RetryInterceptor(HttpStack.BackoffRetry backoffRetry) {
        mBackoffRetry = backoffRetry;
    }

    @Override
    protected InterceptorPriority priority() {
        return InterceptorPriority.NORMAL;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        /**
         * 使用请求参数里定义的重试次数，
         * 默认没有定义则为0，即不重试
         */
        int retry = getRetryTimes(request);
        long backoff;
        // Counts failed attempts; with retry = 2 the loop calls proceed at most three times:
        // tryCount 0 and 1 retry, and at 2 the loop returns or throws.
        int tryCount = 0;
        for (;;) {
            // 返回结果时不再递增次数和等待
            boolean finished = false;
            try {
                Response response = chain.proceed(request);
                if (response != null && response.isSuccessful()) {
                    finished = true;
                    return response;
                }
                // Retries are exhausted, so the unsuccessful or null response goes back to the
                // caller instead of an exception.
                if(tryCount >= retry) {
                    finished = true;
                    return response;
                };
                if (response != null) {
                    // Frees the body of a response that is being discarded before proceed is
                    // called again.
                    response.close();
                }
            } catch (IOException e) {
                HttpLog.w(TAG, e, "RetryInterceptor: currentTime = ",tryCount,", url = ", request.url());
                if (tryCount >= retry) {
                    throw e;
                }
            } finally {
                if (!finished) {
                    tryCount += 1;
                    // The backoff index is zero-based, so the wait after the first failure uses
                    // index 0. This block also runs when the exception is rethrown at the limit;
                    // tryCount then exceeds retry and the sleep is skipped.
                    backoff = backoffTimeMillis(tryCount - 1);
                    if (backoff > 0 && tryCount <= retry) {
                        try {
                            HttpLog.w(TAG, "RetryInterceptor: currentTime = ", tryCount, ",times:", retry, ", url = ", request.url(),",backoff=",backoff);
                            Thread.sleep(backoff);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag and turns the interruption into an
                            // InterruptedIOException, so callers see an I/O failure.
                            Thread.currentThread().interrupt();
                            InterruptedIOException ioe = new InterruptedIOException("retry back-off interrupted");
                            ioe.initCause(e);
                            throw ioe;
                        }
                    }
                }
            }
        }

    }

    private long backoffTimeMillis(int attemptIndex) {
        // Without a policy, attempts follow each other with no wait.
        if (mBackoffRetry == null) {
            return 0;
        }
        return mBackoffRetry.backoffTimeMillis(attemptIndex);
    }

    private int getRetryTimes(Request request) {
        Object tag = request.tag();
        if (tag instanceof HttpStackImpl.RequestTag) {
            HiRequest hiRequest = ((HttpStackImpl.RequestTag) tag).mRequest;
            // A negative count falls through to 0, as does a request whose tag is not a
            // RequestTag.
            if (hiRequest.getRetry() >= 0) {
                return hiRequest.getRetry();
            }
        }
        return 0;
    }
}
