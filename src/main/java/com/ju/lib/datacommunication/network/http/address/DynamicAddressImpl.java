/*
 * Keeps a process-wide pool of host addresses grouped by address type, loaded first from local
 * storage and then refreshed from a remote endpoint on its own handler thread. start() posts
 * doGetFromLocal. A local hit decrypts the entries and publishes them in mAddressResponse, and 30
 * seconds later mCheckUpdate schedules a remote fetch for when 24 hours have passed since the
 * stored timestamp. A local miss or error goes straight to doGetFromRemote, which reschedules
 * itself every 24 hours on success and backs off linearly on failure. Callers on any thread read
 * the volatile pool through getHost and getRandomHost, which fall back to the address type string
 * itself.
 */
package com.ju.lib.datacommunication.network.http.address;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.HandlerThread;

import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DynamicAddressImpl implements DynamicAddressUseCase {

    private static final String TAG = DynamicAddressImpl.class.getSimpleName();

    /**
     * Upper bound of the retry backoff in minutes (24 hours); divided by INTERVAL it caps
     * retryCount at 480.
     */
    private static final int MAX_DELAY = 24 * 60;

    /**
     * One day in milliseconds; the int product 86,400,000 fits without overflow.
     */
    private static final long TwentyFourHours = 1000 * 60 * 60 * 24;

    /**
     * Minutes added to the retry delay for each consecutive remote failure.
     */
    private static final int INTERVAL = 3;

    private static volatile DynamicAddressImpl INSTANCE;
    private DynamicAddressManager manager;
    /**
     * Assigned only after decodeResponse has finished on a response, so readers see either the
     * previous pool or a fully decrypted new one.
     */
    private volatile AddressResponse mAddressResponse;
    private HandlerThread mThread;
    private Handler mHandler;
    /**
     * Backoff multiplier, reset to 1 by a successful remote fetch; it is read and changed only
     * inside doGetFromRemote on the handler thread.
     */
    private int retryCount = 1;



    /**
     * The thread is started before createHandler because the Handler is bound to that running
     * thread's looper.
     */
    private DynamicAddressImpl(String addressUrl, String source,
                               String sessionId) {
        manager = new DynamicAddressManager(addressUrl, source, sessionId);
        mThread = new HandlerThread("DnamicAddress");
        mThread.start();
        createHandler();
    }

    /**
     * Double-checked locking on the class; arguments of later calls are ignored while an instance
     * exists, and a new one is built only after onDestroy clears INSTANCE.
     */
    public static final DynamicAddressImpl getInstance(String addressUrl, String source, String sessionId) {
        if (INSTANCE == null) {
            synchronized (DynamicAddressImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DynamicAddressImpl(addressUrl, source, sessionId);
                }
            }
        }
        return INSTANCE;
    }

    private void createHandler() {
        mHandler = new Handler(mThread.getLooper());
    }

    @Override
    public void start() {
        requestAddressList(doGetFromLocal, 0);
    }


    @Override
    public List<String> getHost(String addressType) {
        // Every path returns a non-empty list: when the pool is missing, has no entry for the
        // type, or that entry's list is empty, the list holds just addressType, so callers can use
        // the type string as a host.
        List<String> addresses = new ArrayList<>();
        try {
            if (mAddressResponse != null && mAddressResponse.appServiceList != null) {
                for (AddressInfo addressInfo : mAddressResponse.appServiceList) {
                    if (addressType.equals(addressInfo.addresstype)) {
                        if (addressInfo.addressList != null
                                && !addressInfo.addressList.isEmpty()) {
                            // Hands back the pool's own list object rather than a copy.
                            addresses = addressInfo.addressList;
                            if (HttpLog.isHttpStackLogAble()) {
                                HttpLog.i(TAG, "get address sucess:" + addresses);
                            }
                            return addresses;
                        } else {
                            if (HttpLog.isHttpStackLogAble()) {
                                HttpLog.i(TAG, "address found null:" + addressType);
                            }
                            addresses.add(addressType);
                            return addresses;
                        }
                    }
                }
                addresses.add(addressType);
                return addresses;
            } else {
                addresses.add(addressType);
                return addresses;
            }
        } catch (Exception e) {
            HttpLog.i(TAG, "get address fail:" + e);
            addresses = new ArrayList<>();
            addresses.add(addressType);
            return addresses;
        }
    }


    @Override
    public String getRandomHost(String addressType) {
        List<String> hosts = getHost(addressType);
        if (hosts != null && !hosts.isEmpty()) {
            Random random = new Random();
            // Uniform pick: with three hosts nextInt(3) yields an index from 0 to 2.
            int pos = random.nextInt(hosts.size());
            return hosts.get(pos);
        } else {
            return addressType;
        }
    }

    private void requestAddressList(Runnable run, long delay) {
        // Removing pending posts of the same runnable first keeps at most one scheduled copy of
        // each task, so a new schedule replaces an older one.
        mHandler.removeCallbacks(run);
        mHandler.postDelayed(run, delay);
    }

    /**
     * 将当前地址池的地址值解密
     */
    private void decodeResponse() {
        decodeResponse(mAddressResponse);
    }

    /**
     * Replaces each non-empty addressList with its decrypted entries; an entry whose decryption
     * fails becomes null, because AESDecrypt returns null then.
     */
    private void decodeResponse(AddressResponse response) {
        for (AddressInfo ai : response.appServiceList) {
            if (ai.addressList != null && !ai.addressList.isEmpty()) {
                List<String> decodeaddr = new ArrayList<>();
                for (String addr : ai.addressList) {
                    addr = DynamicAddressTools.AESDecrypt(addr);
                    decodeaddr.add(addr);
                }
                if (decodeaddr != null && !decodeaddr.isEmpty()) {
                    ai.addressList = decodeaddr;
                }
            }
        }
    }

    /**
     * Returns how long to wait before the next remote fetch. Example: last = now − 10 h gives 14
     * h; last ≤ 0, a future timestamp, or an age of 24 h or more gives 0, which triggers an
     * immediate fetch.
     */
    private long getDelayTime(long last) {
        long now = System.currentTimeMillis();
        HttpLog.i(TAG, "next update time nowTime:" + now, ",timeStampRet:" + last);
        if (last <= 0) {
            return 0;
        }
        // 系统时间早于服务器时间则立即更新
        if (now < last) {
            return 0;
        } else if ((now - last) >= TwentyFourHours) {
            //满24小时则返回0
            return 0;
        } else {
            // 距上次时间戳满24小时后再更新
            return (last + TwentyFourHours - now);
        }
    }

    @Override
    public void destroy() {
        onDestroy();
    }

    @TargetApi(5)
    public void onDestroy() {
        if (mThread != null && mThread.isAlive()) {
            // Quitting the looper drops the still-queued runnables, so no further fetches run.
            mThread.quit();
        }
        synchronized (DynamicAddressImpl.class) {
            // Clears the singleton only if it still points at this object, so a later getInstance
            // builds a fresh one with a new thread.
            if (INSTANCE == this) {
                INSTANCE = null;
            }
        }
    }

    //从本地加载地址池
    private Runnable doGetFromLocal = new Runnable() {

        @Override
        public void run() {
            try {
                HttpLog.i(TAG, "get from local start:");
                AddressResponse addr = manager.getAddressLocal();
                if (addr != null) {
                    decodeResponse(addr);
                    mAddressResponse = addr;
                    // The freshness check waits 30 seconds, while the local pool is already in
                    // use.
                    requestAddressList(mCheckUpdate, (30 * 1000));
                    if (HttpLog.isHttpStackLogAble()) {
                        HttpLog.d(TAG, "doGetFromLocal mAddressResponse :", mAddressResponse);
                    }
                } else {
                    HttpLog.i(TAG, "doGetFromLocal mAddressResponse is null");
                    requestAddressList(doGetFromRemote, 0);
                }
            } catch (Exception e) {
                requestAddressList(doGetFromRemote, 0);
                HttpLog.i(TAG, "get from local fail:" + e);
            }
        }
    };

    //检查更新时间间隔
    private Runnable mCheckUpdate = new Runnable() {

        @Override
        public void run() {
            // Posted only after doGetFromLocal has set mAddressResponse, so the pool is non-null
            // here.
            long nextUpdate = getDelayTime(mAddressResponse.timeStampRet);
            HttpLog.i(TAG, "next update time:" + nextUpdate);
            requestAddressList(doGetFromRemote, nextUpdate);
        }
    };

    private Runnable doGetFromRemote = new Runnable() {

        @Override
        public void run() {
            try {
                HttpLog.i(TAG, "get from remote start:");
                //获取上一次地址池的版本号，若没有则填写0
                String domainVersion;
                if (mAddressResponse == null
                        || mAddressResponse.domainVersion == null
                        || "".equals(mAddressResponse.domainVersion)) {
                    domainVersion = "0";
                } else {
                    domainVersion = mAddressResponse.domainVersion;
                }
                //请求最新的地址池
                AddressResponse addr = manager.getAddressFromRemote(domainVersion);
                // Only resultCode 0 counts as success; any other result keeps the current pool and
                // falls into the backoff branch.
                if (addr != null && addr.resultCode == 0) {
                    retryCount = 1;
                    decodeResponse(addr);
                    mAddressResponse = addr;
                    //每24小时更新一次
                    requestAddressList(doGetFromRemote, (TwentyFourHours));
                    if (HttpLog.isHttpStackLogAble()) {
                        HttpLog.d(TAG, "doGetFromRemote mAddressResponse :", mAddressResponse);
                    }
                } else {
                    //若请求失败，则延迟重新请求，每次失败延迟增加3分钟，最多24小时
                    requestAddressList(doGetFromRemote, (retryCount * INTERVAL)
                            * (60 * 1000));
                    if (retryCount < MAX_DELAY / INTERVAL) {
                        retryCount++;
                    }
                }

            } catch (Exception e) {
                //如果出现异常同样按递增延迟重新请求更新
                requestAddressList(doGetFromRemote, (retryCount * INTERVAL)
                        * (60 * 1000));
                if (retryCount < MAX_DELAY / INTERVAL) {
                    retryCount++;
                }
                HttpLog.i(TAG, "get from remote fail:" + e);
            }
        }
    };
}
