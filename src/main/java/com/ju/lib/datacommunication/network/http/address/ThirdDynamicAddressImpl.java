/*
 * Keeps a cached list of service addresses for each host type, loaded and refreshed by runnables
 * on one background HandlerThread. start reads the local file first; on success the decrypted
 * response becomes current and a check 30 seconds later schedules a remote fetch timed from the
 * response's timeStamp, while on failure the remote fetch runs at once. A successful remote fetch
 * schedules itself again 24 hours later, and a failed one retries after a delay that grows by 3
 * minutes per attempt. getHost and getRandomHost read the volatile current response from any
 * thread and fall back to the host type string itself.
 */
package com.ju.lib.datacommunication.network.http.address;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 供第三方使用的数据服务
 */
public class ThirdDynamicAddressImpl implements DynamicAddressUseCase {

    private static final String TAG = "ThirdDynamicAddressImpl";


    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference before
     * construction has finished.
     */
    private static volatile ThirdDynamicAddressImpl INSTANCE = null;
    private ThirdDynamicAddressManager manager;
    private HandlerThread mThread;
    private Handler mHandler;
    /**
     * Multiplier for the retry delay: reset to 1 after a remote success and raised after each
     * failure, up to 480.
     */
    private int retryCount = 1;
    // 重试间隔基数(分钟)
    private static final int INTERVAL = 3;
    /**
     * Retry cap in minutes: 1440 / 3 = 480 is the highest retryCount, giving a longest retry delay
     * of 1440 minutes, which is 24 hours.
     */
    private static final int MAX_DELAY = 24 * 60;
    private final static long TwentyFourHours = 24 * 60 * 60 * 1000;
    /**
     * Written only on the handler thread and read by getHost callers on other threads, so it must
     * stay volatile.
     */
    private volatile ThirdAddressResponse mAddressResponse;

    private ThirdDynamicAddressImpl(String filePath, String appVersion, String deviceId, DynamicAddressParam dynamicAddressParam) {
        manager = new ThirdDynamicAddressManager(filePath, appVersion, deviceId, dynamicAddressParam);
        mThread = new HandlerThread("DnamicAddress");
        // The thread has to be started before createHandler, because HandlerThread.getLooper
        // returns null for a thread that is not alive.
        mThread.start();
        createHandler();
    }

    /**
     * The arguments are used only by the call that creates the instance; later calls, until destroy,
     * return that instance and ignore their arguments.
     */
    public static final ThirdDynamicAddressImpl getInstance(String filePath, String appVersion, String deviceId, DynamicAddressParam dynamicAddressParam) {
        if (INSTANCE == null) {
            synchronized (ThirdDynamicAddressImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ThirdDynamicAddressImpl(filePath, appVersion, deviceId, dynamicAddressParam);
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

    //从本地读取地址
    private Runnable doGetFromLocal = new Runnable() {
        @Override
        public void run() {
            try {
                HttpLog.i(TAG, "get from local start:");
                ThirdAddressResponse response = manager.getAddressLocal();
                if (response != null) {
                    //同步数据
                    decodeResponse(response);
                    // The response is decoded before it is published, so getHost never sees
                    // addresses that are still encrypted.
                    mAddressResponse = response;
                    //本地地址读取成功设置定时; 30秒
                    requestAddressList(mCheckUpdate, 30 * 1000);
                    if (HttpLog.isHttpStackLogAble()) {
                        HttpLog.d(TAG, "doGetFromLocal mAddressResponse :", mAddressResponse);
                    }
                } else {
                    //本地文件读取成功,但是文件内容为空,按照失败处理
                    //立即重新获取地址
                    HttpLog.i(TAG, "doGetFromLocal mAddressResponse is null");
                    requestAddressList(doGetFromRemote, 0);
                }
            } catch (Exception e) {
                //本地地址读取失败,立即重新获取地址
                requestAddressList(doGetFromRemote, 0);
                HttpLog.i(TAG, "get from local fail:" + e);
            }
        }
    };

    //检查更新的时间
    private Runnable mCheckUpdate = new Runnable() {
        @Override
        public void run() {
            // Only ever posted after mAddressResponse has been set, so this read is non-null.
            long times = getDelayTime(mAddressResponse.timeStamp);
            HttpLog.i(TAG, "next update time:" + times);
            requestAddressList(doGetFromRemote, times);
        }
    };

    //从远程获取地址
    private Runnable doGetFromRemote = new Runnable() {
        @Override
        public void run() {
            try {
                HttpLog.i(TAG, "get from remote start:");
                ThirdAddressResponse response = manager.getAddressFromRemote();

                // An HTTP failure, a failed signature check or a non-zero code all count as
                // failure and go to the retry branch.
                if (response != null && response.code == 0) {
                    //同步数据
                    decodeResponse(response);
                    mAddressResponse = response;
                    retryCount = 1;
                    //解析地址后设置定时; 24小时
                    requestAddressList(doGetFromRemote, TwentyFourHours);
                    if (HttpLog.isHttpStackLogAble()) {
                        HttpLog.d(TAG, "doGetFromRemote mAddressResponse :", mAddressResponse);
                    }
                } else {
                    // Delay is 3 × retryCount minutes: the first failure waits 3 minutes (180000
                    // ms), the second 6, the third 9.
                    requestAddressList(doGetFromRemote, INTERVAL * retryCount * 60 * 1000);
                    if (MAX_DELAY / INTERVAL > retryCount) {
                        retryCount++;
                    }
                }
            } catch (Exception e) {
                // Exceptions, including a null payload thrown from decodeResponse, back off the
                // same way as a failed response.
                requestAddressList(doGetFromRemote, INTERVAL * retryCount * 60 * 1000);
                if (MAX_DELAY / INTERVAL > retryCount) {
                    retryCount++;
                }
                HttpLog.i(TAG, "get from remote fail:" + e);
            }
        }
    };

    @Override
    public List<String> getHost(String hostType) {
        List<String> addressList = new ArrayList<String>();
        try {
            // With no usable response yet, the host type itself is returned as the only address.
            if (mAddressResponse == null || mAddressResponse.payload == null) {
                // 如果获取动态地址的回包失败，直接按照默认地址处理
                addressList.add(hostType);
            } else {
                // 获取到新的地址业务类型
                for (AddressInfo info : mAddressResponse.payload) {
                    // A null hostType throws here, and the catch returns a one-element list
                    // holding null.
                    if (hostType.equals(info.addresstype)) {
                        // 成功获取到了地址列表
                        if (info.addressList != null && !(info.addressList.isEmpty())) {
                            List<String> tempAddressList = info.addressList;
                            if (HttpLog.isHttpStackLogAble()) {
                                HttpLog.i(TAG, "get address sucess:" + tempAddressList);
                            }
                            // The response's own list is returned, not a copy.
                            return tempAddressList;
                        } else {
                            // 地址列表是空的
                            if (HttpLog.isHttpStackLogAble()) {
                                HttpLog.i(TAG, "address found null:" + hostType);
                            }
                            addressList.add(hostType);
                            return addressList;
                        }
                    }
                }
                // hostType没有回包
                addressList.add(hostType);
            }
        } catch (Exception e) {
            HttpLog.i(TAG, "get address fail:" + e);
            addressList = new ArrayList<String>();
            addressList.add(hostType);
        }
        return addressList;
    }

    @Override
    public String getRandomHost(String hostType) {
        // getHost's paths give a non-empty list, so for example three addresses are each picked
        // with index 0, 1 or 2 at equal chance.
        String url = hostType;
        List<String> list = getHost(hostType);
        if (list != null && !list.isEmpty()) {
            Random r = new Random();
            int i = r.nextInt(list.size());
            url = list.get(i);
        }
        return url;
    }

    private void requestAddressList(Runnable command, long delayMillis) {
        // Removing first keeps at most one pending post per runnable, so a new schedule replaces
        // the old timing instead of adding a second run.
        mHandler.removeCallbacks(command);
        mHandler.postDelayed(command, delayMillis);
    }

    private void decodeResponse() {
        decodeResponse(this.mAddressResponse);
    }

    private void decodeResponse(ThirdAddressResponse response) {
        // Every address is replaced by its AES-decrypted form in place on the response; a null
        // payload throws NullPointerException, which callers catch.
        for (AddressInfo info : response.payload) {
            List<String> list = info.addressList;
            if (list != null && !list.isEmpty()) {
                List<String> listNew = new ArrayList<String>();
                for (String address : list) {
                    String addressNew = DynamicAddressTools.AESDecrypt(address);
                    listNew.add(addressNew);
                }
                if (listNew != null && !listNew.isEmpty()) {
                    info.addressList = listNew;
                }
            }
        }
        if (HttpLog.isHttpStackLogAble()) {
            HttpLog.i(TAG, "decode end mAddressResponse.payload :", response.payload);
        }
    }

    /**
     * Example: a timestamp 10 hours old gives 14 hours; a zero, future or day-old timestamp gives
     * 0, which makes the remote fetch run at once.
     */
    private long getDelayTime(long timeStampRet) {
        long nowTime = System.currentTimeMillis();
        HttpLog.i(TAG, "next update time nowTime:" + nowTime, ",timeStampRet:" + timeStampRet);
        if (timeStampRet <= 0) {
            return 0;
        }

        // 如果当前时间早于时间戳,立即远程获取
        if (nowTime < timeStampRet) {
            return 0;
        }

        // 如果大于一天,立即远程获取
        if (nowTime - timeStampRet >= TwentyFourHours) {
            return 0;
        }
        return timeStampRet + TwentyFourHours - nowTime;
    }

    @Override
    public void destroy() {
        onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public void onDestroy() {
        if (mThread != null && mThread.isAlive()) {
            // Quitting the looper drops the pending runnables, so no refresh runs after this.
            mThread.quit();
        }
        synchronized (ThirdDynamicAddressImpl.class) {
            // Only clears the singleton if it is still this object, so the next getInstance builds
            // a fresh instance with new arguments.
            if (INSTANCE == this) {
                INSTANCE = null;
            }
        }
    }
}
