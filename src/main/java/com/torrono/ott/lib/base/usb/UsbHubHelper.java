/*
 * Connects to one USB device and writes bulk data to it. connect finds exactly one device matching
 * a vendor and product id and asks the system for permission. mUsbReceiver handles the answer: on
 * a grant it takes interface 0, finds the bulk endpoints, opens a connection and starts
 * UsbHubIOThread. That thread runs its own Looper, reports onDeviceConnected and then performs
 * each writeCommand in order. close, or the detach of the connected device, quits that Looper,
 * releases and closes the connection, reports onDeviceDisconnected and unregisters the receiver.
 * The connection, interface, endpoints and callback are outer fields shared by the receiver and
 * the thread.
 */
package com.torrono.ott.lib.base.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsbHubHelper {
    private static String TAG = UsbHubHelper.class.getCanonicalName();
    public static UsbHubHelper mInstance;
    private Context mContext;
    private Callback mCallback;

    /**
     * The same action string is used for the permission PendingIntent and the receiver's filter,
     * so the system's answer reaches mUsbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.torrono.usbtest.USB_PERMISSION";
    private UsbManager mUsbManager;
    private UsbDeviceConnection mUsbDeviceConnection;
    private UsbEndpoint mEpBulkIn;
    private UsbEndpoint mEpBulkOut;
    private UsbInterface mUsbInterface;
    private UsbDevice mUsbDevice;

    private UsbHubIOThread mUsbHubIOThread;
    /**
     * Keeps init from registering the receiver twice; close clears it, so a later init registers
     * again.
     */
    private boolean mReceiverRegistered;

    /**
     * Later calls return the existing instance and ignore the new context and callback.
     */
    public static UsbHubHelper newInstance(Context context, Callback callback) {
        if (mInstance == null) {
            mInstance = new UsbHubHelper(context, callback);
        }
        return mInstance;
    }

    private UsbHubHelper(Context context, Callback callback) {
        this.mContext = context;
        this.mCallback = callback;
        init();
    }

    /**
     * The filter lists the permission and detach actions. Each call registers mUsbReceiver unless it
     * is already registered. Returns 0 when USB host is available and -1 below Android 3.1.
     */
    public int init() {
        int initResult = 0;
        // UsbManager and USB host mode exist from API 12, Android 3.1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
            IntentFilter intentFilter = new IntentFilter(ACTION_USB_PERMISSION);
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            if (!mReceiverRegistered) {
                mContext.registerReceiver(mUsbReceiver, intentFilter);
                mReceiverRegistered = true;
            }
            initResult = 0;
        } else {
            Log.i(TAG, "当前系统版本为：" + Build.VERSION.RELEASE +
                    "，低于Android 3.1，不支持USB HOST功能");
            initResult = -1;
        }
        return initResult;
    }


    /**
     * An id of 0 or less matches any value through compareId. Example: findDevices(1234, 0)
     * returns every device with vendor id 1234. Returns an empty list when init did not set
     * mUsbManager.
     */
    public List<UsbDevice> findDevices(int vendorId, int productId) {
        List<UsbDevice> devices = new ArrayList<UsbDevice>();
        if (mUsbManager != null) {
            HashMap<String, UsbDevice> devicesHashMap = mUsbManager.getDeviceList();
            for (String key:devicesHashMap.keySet()) {
                UsbDevice device = devicesHashMap.get(key);
                if (compareId(vendorId, device.getVendorId())
                        && compareId(productId, device.getProductId()))
                    devices.add(device);
            }
        }
        return devices;
    }

    private boolean compareId(int num1, int num2) {
        return num1 > 0 ? (num1 == num2) : true;
    }

    /**
     * Returns -2 without a UsbManager, -1 when no device or more than one device matches, and 0
     * once permission is requested; the connection itself is made later in mUsbReceiver.
     */
    public int connect(int vendorId, int productId) {
        int connect_result;
        if (mUsbManager == null) {
            connect_result = -2;
        } else {
            List<UsbDevice> devices = findDevices(vendorId, productId);
            if (devices.size() != 1) {
                connect_result = -1;
            } else {
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(mContext, 0,
                        new Intent(ACTION_USB_PERMISSION), 0);
                mUsbManager.requestPermission(devices.get(0), mPermissionIntent);
                connect_result = 0;
            }
        }
        return connect_result;
    }

    /**
     * Does nothing until a permission grant has started the IO thread.
     */
    public void writeCommand(byte[] data) {
        if (mUsbHubIOThread != null) {
            mUsbHubIOThread.writeCommand(data);
        }
    }

    public void close() {
        if (mUsbHubIOThread != null) {
            mUsbHubIOThread.close();
        }
    }

    private class UsbHubIOThread extends Thread {
        private Looper mLooper;
        private Handler mHandler;

        public UsbHubIOThread() {
        }

        @Override
        public void run() {
            super.run();
            // The Looper must be prepared before the Handler is built so that posted work runs on
            // this thread.
            Looper.prepare();
            mLooper = Looper.myLooper();
            mHandler = new Handler(mLooper);
            // Runs on the IO thread, so the callback is not on the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onDeviceConnected();
                    }
                }
            });
            Looper.loop();
        }

        /**
         * mHandler is set only inside run(), so data written before the thread gets there is
         * dropped without notice.
         */
        public synchronized void writeCommand(final byte[] data) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Locks on the thread object, as shutdown and close do, so the connection
                        // cannot be closed in the middle of a transfer.
                        synchronized (UsbHubIOThread.this) {
                            if (mUsbDeviceConnection == null) {
                                return;
                            }
                            // The interface is claimed with force before every write, which
                            // detaches any kernel driver bound to it.
                            if (!mUsbDeviceConnection.claimInterface(mUsbInterface, true)) {
                                if (mCallback != null) {
                                    mCallback.onError("claimInterface失败");
                                }
                                return;
                            }
                            // bulkTransfer waits at most 2000 ms and returns a negative value on
                            // failure.
                            if (mUsbDeviceConnection.bulkTransfer(mEpBulkOut, data, data.length, 2000) < 0 && mCallback != null) {
                                mCallback.onError("写入失败");
                            }
                        }
                    }
                });
            }
        }

        /**
         * Shuts down, then reports the disconnect, then unregisters the receiver; after this,
         * permission and detach broadcasts are lost until init is called again.
         */
        public synchronized void close() {
            shutdown();

            if (mCallback != null) {
                mCallback.onDeviceDisconnected();
            }

            if (mReceiverRegistered && mUsbReceiver != null && mContext != null) {
                mContext.unregisterReceiver(mUsbReceiver);
                mReceiverRegistered = false;
            }
        }

        private synchronized void shutdown() {
            if (mLooper != null) {
                // Quitting the Looper discards writes that are queued but not yet run.
                mLooper.quit();
                mLooper = null;
            }
            if (mUsbDeviceConnection != null) {
                mUsbDeviceConnection.releaseInterface(mUsbInterface);
                mUsbDeviceConnection.close();
                mUsbDeviceConnection = null;
            }
        }
    }

    /**
     * Keeps the last bulk OUT and the last bulk IN endpoint, and ignores all other types. The
     * fields are cleared first, so they stay null when none is found.
     */
    private void initUsbEndpoint(UsbInterface usbInterface) {
        mEpBulkOut = null;
        mEpBulkIn = null;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = usbInterface.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    mEpBulkOut = ep;
                } else {
                    mEpBulkIn = ep;
                }
            }
        }
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                if (mCallback != null) {
                    mCallback.onError("系统返回intent参数为空");
                }
                return;
            }
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (mCallback != null) {
                        mCallback.onPermissionGranted();
                    }
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device == null) {
                        if (mCallback != null) {
                            mCallback.onError("获取UsbDevice失败");
                        }
                        return;
                    } else {
                        if (mUsbHubIOThread != null) {
                            // The old thread is shut down before the shared connection fields are
                            // replaced, so its connection is released first.
                            mUsbHubIOThread.shutdown();
                        }
                        // Only the device's first interface is considered.
                        mUsbInterface = device.getInterface(0);
                        initUsbEndpoint(mUsbInterface);
                        if (mEpBulkIn == null || mEpBulkOut == null) {
                            if (mCallback != null) {
                                mCallback.onError("获取读、写UsbEndpoint失败");
                            }
                            return;
                        }
                        // Opened through a fresh UsbManager lookup rather than mUsbManager.
                        mUsbDeviceConnection = ((UsbManager) mContext.getSystemService(Context.USB_SERVICE)).openDevice(device);
                        if (mUsbDeviceConnection == null) {
                            if (mCallback != null) {
                                mCallback.onError("创建UsbDeviceConnection失败");
                            }
                            return;
                        } else {
                            mUsbDevice = device;
                            mUsbHubIOThread = new UsbHubIOThread();
                            mUsbHubIOThread.start();
                            return;
                        }
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onPermissionRejected();
                    }
                    return;
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // mUsbDevice is set together with the thread, so it is not null here; detaches of
                // other devices are ignored.
                if (mUsbHubIOThread != null && mUsbDevice.equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))) {
                    mUsbHubIOThread.close();
                }
            }
        }
    };

    /**
     * onError and onPermission* run on the thread that delivers the broadcast, onDeviceConnected
     * and write errors on the IO thread, and onDeviceDisconnected on whichever thread calls close.
     */
    public interface Callback {
        void onError(String msg);

        void onDeviceConnected();

        void onDeviceDisconnected();

        void onPermissionRejected();

        void onPermissionGranted();

        void onReceived(byte[] data);
    }
}
