/*
 * Drives a USB serial bridge that carries a BLE dongle's command and event stream: it finds and
 * opens the device, writes framed command byte arrays to it, and turns incoming event packets into
 * Callback calls. Construction gets the UsbManager, clears the receive queue, registers the
 * permission and detach receiver, and starts two endless threads. One thread bulk-reads into a
 * shared int ring buffer and the other parses packets out of it. connect() only asks for
 * permission; on a grant the receiver opens the device and starts UsbHubIOThread, whose looper
 * runs the commands sent through writeCommand. All threads share the connection field, and close()
 * tears down the looper, the connection and the receiver registration.
 */
package com.torrono.ott.lib.ble.wristband.newwristband;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsbHubHelper {
    private static String TAG = UsbHubHelper.class.getCanonicalName();

    /**
     * Private action string shared by the PendingIntent built in connect() and the receiver's
     * filter; both must use the same value or the permission reply is never delivered to
     * onReceive.
     */
    private static final String ACTION_USB_PERMISSION = "com.torrono.usbtest.USB_PERMISSION";

    /**
     * Singleton set by newInstance; once it exists, later newInstance calls return it and ignore
     * their context and callback arguments.
     */
    public static UsbHubHelper mInstance;
    /**
     * Attribute handles taken from a matching 0x0509 event. Both stay 0xffff until a record
     * matches UUID; after that dat_cfg_handler1 is dat_handler1 + 1.
     */
    int dat_handler1 = 0x0000ffff;
    int dat_cfg_handler1 = 0x0000ffff;
    /**
     * 16-bit value that the characteristic records in 0x0509 events are compared against.
     * ScanCharacteristic sets it before it sends the scan command.
     */
    int UUID = 0;

    private Context mContext;
    private Callback mCallback;

    /**
     * Volatile because the receive, parser and IO threads read it while the receiver sets it and
     * close() clears it. The receive loop and the enable command copy it to a local first, so a
     * concurrent close cannot null it between the check and the call.
     */
    private volatile UsbDeviceConnection mUsbDeviceConnection;
    private UsbInterface mUsbInterface;
    private UsbDevice mUsbDevice;
    private UsbEndpoint mEpBulkIn;
    private UsbEndpoint mEpBulkOut;

    /**
     * Passed unchanged as the value argument of the fifth control transfer in initFTDIChip.
     */
    private int baudRate = 0x001a;

    private UsbManager mUsbManager;

    private UsbHubIOThread mUsbHubIOThread;
    private UsbReceiveThread usbreceiveThread;
    /**
     * Prevents mUsbReceiver from being registered twice. close() clears it so that a later
     * connect() registers the receiver again.
     */
    private volatile boolean mReceiverRegistered = false;
    ArrayList<UsbDrivceRX> drivceRXslist = new ArrayList<UsbDrivceRX>();

    /**
     * Both worker threads start here, before any device is connected. The receive thread does
     * nothing until mUsbDeviceConnection is set, and the parser thread finds the queue empty.
     */
    private UsbHubHelper(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
        init();
        new UsbReceiveThread().start();
        new SetDataThread().start();
    }

    public static UsbHubHelper newInstance(Context context, Callback callback) {
        if (mInstance == null) {
            mInstance = new UsbHubHelper(context, callback);
        }
        return mInstance;
    }

    /**
     * Returns 0 on success. Below API level 12 it returns -1 and mUsbManager stays null, so
     * connect() later returns -2.
     */
    public int init() {
        int status = 0;
        if (Build.VERSION.SDK_INT >= 12) {
            mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
            init_q();
            // 注册广播
            registerUsbReceiver();
        } else {
            Log.i(TAG, "当前系统版本为：" + Build.VERSION.RELEASE + "，低于Android 3.1，不支持USB HOST功能");
            status = -1;
        }
        return status;
    }

    private void registerUsbReceiver() {
        if (!mReceiverRegistered) {
            // The filter covers both the permission reply and device detachment, which are the two
            // actions onReceive handles.
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            mContext.registerReceiver(mUsbReceiver, filter);
            mReceiverRegistered = true;
        }
    }

    /**
     * 根据VendorID和ProductID查找USB设备
     */
    @SuppressLint("NewApi")
    public List<UsbDevice> findDevices(int vendorId, int productId) {
        // Any argument of 0 or below acts as a wildcard through compareId; for example,
        // findDevices(0, 0) returns every attached device. A null manager yields an empty list.
        List<UsbDevice> result = new ArrayList<>();
        if (mUsbManager != null) {
            HashMap<String, UsbDevice> devicesHashMap = mUsbManager.getDeviceList();
            for (String key : devicesHashMap.keySet()) {
                UsbDevice device = devicesHashMap.get(key);
                if (compareId(vendorId, device.getVendorId())
                        && compareId(productId, device.getProductId())) {
                    result.add(device);
                }
            }
        }
        return result;
    }

    private boolean compareId(int expected, int actual) {
        return (expected <= 0 || expected == actual);
    }

    /**
     * 连接USB设备
     */
    @SuppressLint("NewApi")
    public int connect(int vendorId, int productId) {
        // Returns -2 without a UsbManager, -1 when the ids match zero or several devices, and 0
        // once a permission request is sent. The device is opened later in mUsbReceiver, so a 0
        // result does not mean it is connected.
        int status = 0;
        if (mUsbManager == null) {
            status = -2;
        } else {
            List<UsbDevice> usbDeviceList = findDevices(vendorId, productId);
            if (usbDeviceList.size() != 1) {
                status = -1;
            } else {
                /* request permission */
                registerUsbReceiver();
                // The broadcast fired through this intent carries EXTRA_DEVICE and
                // EXTRA_PERMISSION_GRANTED, which onReceive reads.
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
                mUsbManager.requestPermission(usbDeviceList.get(0), mPermissionIntent);
            }
        }
        return status;
    }


    /**
     * Sends six host-to-device vendor control transfers (request type 0x40) with no data stage;
     * the fifth passes baudrate as its value. Results are not checked. It runs after openDevice
     * and before UsbHubIOThread starts.
     */
    @SuppressLint("NewApi")
    private void initFTDIChip(UsbDeviceConnection usbDeviceConnection, int baudrate) {
        usbDeviceConnection.controlTransfer(0x40, 0x00, 0x0000, 0, null, 0, 0);
        usbDeviceConnection.controlTransfer(0x40, 0x00, 0x0001, 0, null, 0, 0);
        usbDeviceConnection.controlTransfer(0x40, 0x00, 0x0002, 0, null, 0, 0);
        usbDeviceConnection.controlTransfer(0x40, 0x02, 0x0000, 0, null, 0, 0);
        usbDeviceConnection.controlTransfer(0x40, 0x03, baudrate, 0, null, 0, 0);
        usbDeviceConnection.controlTransfer(0x40, 0x04, 0x0008, 0, null, 0, 0);
    }

    /**
     * Registered without a handler, so it runs on the main thread. The permission callbacks and
     * the onError calls made here therefore arrive on the main thread.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                if (mCallback != null) {
                    mCallback.onError("系统返回intent参数为空");
                }
                return;
            }
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // A missing extra counts as a denial.
                boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (permission) {
                    Log.e("======", "接收广播");
                    if (mCallback != null) {
                        // onPermissionGranted fires before the device is opened, so an onError
                        // call can still follow it.
                        mCallback.onPermissionGranted();
                    }
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (usbDevice == null) {
                        if (mCallback != null) {
                            mCallback.onError("获取UsbDevice失败");
                        }
                        return;
                    }

                    // Only interface 0 is used. Its bulk endpoints are looked up before
                    // openDevice, so a device without them is rejected without opening a
                    // connection.
                    mUsbInterface = usbDevice.getInterface(0);
                    initUsbEndpoint(mUsbInterface);
                    if (mEpBulkIn == null || mEpBulkOut == null) {
                        if (mCallback != null) {
                            mCallback.onError("获取读、写UsbEndpoint失败");
                        }
                        return;
                    }
                    // openDevice returns null on failure, which is reported below. It is called on
                    // a UsbManager fetched from the context here, not on mUsbManager.
                    mUsbDeviceConnection = ((UsbManager) mContext.getSystemService(Context.USB_SERVICE)).openDevice(usbDevice);
                    if (mUsbDeviceConnection == null) {
                        if (mCallback != null) {
                            mCallback.onError("创建UsbDeviceConnection失败");
                        }
                        return;
                    }
                    initFTDIChip(mUsbDeviceConnection, baudRate);
                    // mUsbDevice is set only after a successful open, and the detach branch
                    // compares against it.
                    mUsbDevice = usbDevice;

                    // Starting this thread marks the device as connected. Its run() posts
                    // onDeviceConnected and then serves writeCommand posts.
                    mUsbHubIOThread = new UsbHubIOThread();
                    mUsbHubIOThread.start();

                } else {

                    if (mCallback != null) {
                        mCallback.onPermissionRejected();
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // Only a detach of the device this helper opened closes the connection; other USB
                // devices coming and going are ignored.
                if (mUsbHubIOThread != null && mUsbDevice.equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))) {
                    mUsbHubIOThread.close();
                }
            }

        }

        private void setData() {

        }
    };

    /**
     * Forwards to the IO thread, where mark selects the write branch. A mark outside the listed
     * names writes nothing, and nothing happens before a device has been opened.
     */
    public void writeCommand(byte[] data, String mark) {
        if (mUsbHubIOThread != null) {
            mUsbHubIOThread.writeCommand(data, mark);
        }
    }

    /**
     * Does nothing when no device was ever opened, so the receiver registered at construction
     * stays registered.
     */
    public void close() {
        if (mUsbHubIOThread != null) {
            mUsbHubIOThread.close();
        }
    }

    /**
     * Keeps the last bulk OUT and the last bulk IN endpoint of the interface and skips endpoints
     * of every other transfer type.
     */
    @SuppressLint("NewApi")
    private void initUsbEndpoint(UsbInterface usbInterface) {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint usbEndpoint = usbInterface.getEndpoint(i);

            if (usbEndpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                continue;
            }

            if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                mEpBulkOut = usbEndpoint;
                continue;
            }

            if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                mEpBulkIn = usbEndpoint;
                continue;
            }

        }
    }


    /**
     * Ring buffer of unsigned byte values (0 to 255). The receive thread fills it, the parser
     * thread drains it, and every accessor is synchronized on this helper. q_in is the next write
     * slot, q_out the next read slot and q_size the count between them, so it holds 4096 values
     * before put_q refuses more.
     */
    final int Q_MAX_SIZE = 1024 * 4;
    int[] q_buf = new int[Q_MAX_SIZE];
    int q_in = 0;
    int q_out = 0;
    /**
     * Cursor used only by peeks; every get_q_not_delete call reloads it from q_out.
     */
    int q_out_not_delete = 0;
    int q_size = 0;

    /**
     * Holds the advertising bytes of one scan event. At most 242 are copied, because a packet has
     * at most 258 values and the data starts at index 16.
     */
    int[] broadcast_buf = new int[1024];

    /**
     * Buffer for one bulk read; only the receive thread touches it.
     */
    byte[] bulk_in_buffer = new byte[1024];

    /**
     * Called from init() before any thread starts. q_out_not_delete needs no reset because each
     * peek reloads it.
     */
    public synchronized void init_q() {
        q_in = q_out = q_size = 0;
    }

    /**
     * Returns -1 and drops the value when 4096 values are already queued. Otherwise it stores the
     * value and wraps q_in from 4095 back to 0.
     */
    public synchronized int put_q(int in_dat) {
        int ret = 0;

        if (q_size == Q_MAX_SIZE) {
            ret = -1;
        } else {
            q_size++;
            q_buf[q_in] = in_dat;
            if (q_in >= Q_MAX_SIZE - 1) {
                q_in = 0;
            } else {
                q_in++;
            }
        }
        return ret;
    }

    /**
     * All or nothing: if fewer than get_len values are queued it returns -1 and removes none.
     * Otherwise it copies get_len values into out_dat from start_pos and advances q_out with
     * wrap-around.
     */
    public synchronized int get_q(int[] out_dat, int start_pos, int get_len) {
        int ret = 0;
        if (q_size < get_len) {
            ret = -1;
        } else {
            for (int i = 0; i < get_len; i++) {
                q_size--;
                out_dat[start_pos + i] = q_buf[q_out];
                if (q_out >= Q_MAX_SIZE - 1) {
                    q_out = 0;
                } else {
                    q_out++;
                }
            }
        }
        return ret;
    }

    /**
     * Performs the same copy as get_q but leaves q_out and q_size unchanged. This lets the parser
     * inspect a header and keep it queued until the whole packet has arrived.
     */
    public synchronized int get_q_not_delete(int[] out_dat, int start_pos, int get_len) {
        int ret = 0;
        if (q_size < get_len) {
            ret = -1;
        } else {
            q_out_not_delete = q_out;
            for (int i = 0; i < get_len; i++) {
                out_dat[start_pos + i] = q_buf[q_out_not_delete];
                if (q_out_not_delete >= Q_MAX_SIZE - 1) {
                    q_out_not_delete = 0;
                } else {
                    q_out_not_delete++;
                }
            }
        }

        return ret;
    }

    public synchronized int get_q_size() {
        return q_size;
    }

    public void OnpenCharacteristic() {
    }


    @SuppressLint("NewApi")
    private void writeTodevice() {
    }

    /**
     * Formats each byte as two lowercase hex digits plus a space, for logging; {0x0A, (byte) 0xFF}
     * gives "0a ff " with a trailing space. Null or empty input returns null.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Integer.toHexString drops the leading zero, so without this pad 0x0A would print as
            // "a".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv + " ");
        }
        return stringBuilder.toString();
    }

    /**
     * Parses pairs of hex digits in either case. The input must be bare digits with no separators,
     * so the spaced output of bytesToHexString does not round-trip. An odd trailing character is
     * ignored ("0aF" gives the single byte 0x0A), and null or "" returns null.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first digit of each pair goes into the upper nibble: 'F','F' gives 15 << 4 | 15
            // = 0xFF.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    private static byte charToByte(char c) {
        // Returns -1 for any character outside 0-9 and A-F instead of failing; that is why the
        // caller uppercases the string first.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Scan results come back later as 0x060d events and completion as a 0x0601 event, both handled
     * on the parser thread.
     */
    public void BleDongleScan() {
        if (mUsbHubIOThread != null) {
            mUsbHubIOThread.writeCommand(UsbCommand.Ble_Dongle_Scan, "BleDongleScan");
        }
    }

    /**
     * UUID is stored before the scan command is queued, so the 0x0509 reply is matched against the
     * new value.
     */
    public void ScanCharacteristic(int uuid) {
        this.UUID = uuid;
        Log.d("UUID=====>", "" + UUID);
        BleDongleScanCharacteristic();
    }

    /**
     * Queues a disconnect and then the four init commands. The single looper runs them in this
     * order, pausing 50 ms before each init write.
     */
    public void InitBleDongle() {
        if (mUsbHubIOThread != null) {
            mUsbHubIOThread.writeCommand(UsbCommand.Ble_Dongle_Disconnect, "BleDongleDisconnect");
            mUsbHubIOThread.writeCommand(UsbCommand.Init_Ble_Dongle_1, "InitBleDongle_1");
            mUsbHubIOThread.writeCommand(UsbCommand.Init_Ble_Dongle_2, "InitBleDongle_2");
            mUsbHubIOThread.writeCommand(UsbCommand.Init_Ble_Dongle_3, "InitBleDongle_3");
            mUsbHubIOThread.writeCommand(UsbCommand.Init_Ble_Dongle_4, "InitBleDongle_4");
        }
    }

    public void BleDongleScanCancel() {
        if (mUsbHubIOThread != null) {
            mUsbHubIOThread.writeCommand(UsbCommand.Ble_Dongle_ScanCancel, "BleDongleScanCancel");
        }
    }

    /**
     * Sends UsbCommand.Ble_Dongle_ScanCharacteristic; ScanCharacteristic is the entry point that
     * also sets UUID.
     */
    public void BleDongleScanCharacteristic() {
        if (mUsbHubIOThread != null) {
            mUsbHubIOThread.writeCommand(UsbCommand.Ble_Dongle_ScanCharacteristic, "BleDongleScanCharacteristic");
        }
    }

    public void BleDongleDisconnect() {
        if (mUsbHubIOThread != null) {
            mUsbHubIOThread.writeCommand(UsbCommand.Ble_Dongle_Disconnect, "BleDongleDisconnect");
        }
    }

    public void BleDongleReadFirmwareVersion() {
        if (mUsbHubIOThread != null) {
            mUsbHubIOThread.writeCommand(UsbCommand.Ble_Dongle_ReadFirmwareVersion, "BleDongleReadFirmwareVersion");
        }
    }

    /**
     * 启动HRM822在Manufacturer上的通信
     */
    @SuppressLint("NewApi")
    public void BleDongleEnableHrm822ManufCommunication() {
        // The cfg handle fills bytes 6 and 7 low byte first: with dat_cfg_handler1 at 0x0122, d6
        // is 0x22 and d7 is 0x01. Before any 0x0509 match, both are 0xff.
        byte d6 = (byte) (dat_cfg_handler1 & 0xff);
        byte d7 = (byte) ((dat_cfg_handler1 >> 8) & 0xff);
        byte[] enable_hrm822_maunf_communication = {0x01, (byte) 0x92, (byte) 0xfd, 0x06, 0x00, 0x00, d6, d7, 0x01, 0x00};
        Log.d("========", "handler");
        Log.d("===写入数据=====", "" + bytesToHexString(enable_hrm822_maunf_communication));

        // Writes directly on the caller's thread rather than through the IO looper; when the
        // 0x0509 handler calls it, that is the parser thread. The local copy keeps a concurrent
        // close() from nulling the connection between the check and bulkTransfer.
        final UsbDeviceConnection connection = mUsbDeviceConnection;
        if (connection == null) {
            return;
        }
        final int out = connection.bulkTransfer(mEpBulkOut, enable_hrm822_maunf_communication,
                enable_hrm822_maunf_communication.length, 2000);

        // The toast is posted to the main looper because this method can run on a thread without a
        // looper.
        if (out < 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "写入失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * macAddr must hold at least seven bytes (indices 0 to 6), matching the seven-byte address
     * given to onBleDongleScanInfo. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    @SuppressLint("NewApi")
    public void BleDongleConnect(byte[] macAddr) {

        Log.d("connect", "ble connect :" + bytesToHexString(macAddr));
        byte cmd0 = macAddr[0];
        byte cmd1 = macAddr[1];
        byte cmd2 = macAddr[2];
        byte cmd3 = macAddr[3];
        byte cmd4 = macAddr[4];
        byte cmd5 = macAddr[5];
        byte cmd6 = macAddr[6];
        // Thirteen bytes: six prefix bytes followed by the seven address bytes in the order given.
        byte connectcmd[] = {(byte) 0x01, (byte) 0x09, (byte) 0xfe, 0x09, 0x00, 0x00, cmd0, cmd1, cmd2, cmd3, cmd4, cmd5, cmd6};
        if (mUsbHubIOThread != null) {
            mUsbHubIOThread.writeCommand(connectcmd, "BleDongleConnect");
        }
    }

    /**
     * Looper thread for outgoing commands. Each writeCommand call becomes a posted Runnable, so
     * writes run one at a time in call order.
     */
    private class UsbHubIOThread extends Thread {
        private Looper mLooper;
        private Handler mHandler;

        @Override
        public void run() {
            super.run();
            // The Looper and Handler are created inside run(). Until this thread gets here,
            // mHandler is null and writeCommand drops commands.
            Looper.prepare();
            mLooper = Looper.myLooper();
            mHandler = new Handler(mLooper);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        // onDeviceConnected therefore runs on this IO thread, not on the main
                        // thread.
                        mCallback.onDeviceConnected();
                    }
                }
            });

            Looper.loop();
        }

        /**
         * Synchronized on the thread object, as close() is. The write itself happens later, on the
         * looper.
         */
        public synchronized void writeCommand(final byte[] data, final String mark) {
            if (mHandler == null) {
                return;
            }
            mHandler.post(new Runnable() {
                @SuppressLint("NewApi")
                public void run() {

                    // Claims the interface, with force, before every write. If the claim fails it
                    // reports onError and skips the write.
                    if (!(mUsbDeviceConnection.claimInterface(mUsbInterface, true))) {
                        Log.i("info", "连接成功，serialNo:" + mUsbDeviceConnection.getSerial());
                        if (mCallback != null) {
                            mCallback.onError("claimInterface失败");
                        }
                        return;
                    }

                    // Each mark has its own branch. Every branch sends the whole array with a 2000
                    // ms timeout and shows a toast on a negative result. Only the disconnect
                    // branch writes without the 50 ms pause first.
                    if(mark.equals("BleDongleDisconnect")){
                        Log.d("========","Disconnect");
                        Log.d("===写入数据=====",""+bytesToHexString(data));
                        final int out = mUsbDeviceConnection.bulkTransfer(mEpBulkOut, data, data.length, 2000);
                        if (out < 0) {
                            Toast.makeText(mContext, "写入失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if(mark.equals("InitBleDongle_1")){
                        Log.d("========","初始化1");
                        Log.d("===写入数据=====",""+bytesToHexString(data));
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        final int out = mUsbDeviceConnection.bulkTransfer(mEpBulkOut, data, data.length, 2000);
                        if (out < 0) {
                            Toast.makeText(mContext, "写入失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if(mark.equals("InitBleDongle_2")){
                        Log.d("========","初始化2");
                        Log.d("===写入数据=====",""+bytesToHexString(data));
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        final int out = mUsbDeviceConnection.bulkTransfer(mEpBulkOut, data, data.length, 2000);
                        if (out < 0) {
                            Toast.makeText(mContext, "写入失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if(mark.equals("InitBleDongle_3")){
                        Log.d("========","初始化3");
                        Log.d("===写入数据=====",""+bytesToHexString(data));
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        final int out = mUsbDeviceConnection.bulkTransfer(mEpBulkOut, data, data.length, 2000);
                        if (out < 0) {
                            Toast.makeText(mContext, "写入失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if(mark.equals("InitBleDongle_4")){
                        Log.d("========","初始化4");
                        Log.d("===写入数据=====",""+bytesToHexString(data));
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        final int out = mUsbDeviceConnection.bulkTransfer(mEpBulkOut, data, data.length, 2000);
                        if (out < 0) {
                            Toast.makeText(mContext, "写入失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if(mark.equals("BleDongleScan")){
                        Log.d("========","扫描蓝牙");
                        Log.d("===写入数据=====",""+bytesToHexString(data));
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        final int out = mUsbDeviceConnection.bulkTransfer(mEpBulkOut, data, data.length, 2000);
                        if (out < 0) {
                            Toast.makeText(mContext, "写入失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // This branch also pauses 50 ms after writing, holding the looper before the
                    // next queued command runs.
                    if(mark.equals("BleDongleConnect")){
                        Log.d("========","连接蓝牙");
                        Log.d("===写入数据=====",""+bytesToHexString(data));
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        final int out = mUsbDeviceConnection.bulkTransfer(mEpBulkOut, data, data.length, 2000);
                        if (out < 0) {
                            Toast.makeText(mContext, "写入失败", Toast.LENGTH_SHORT).show();
                        }

                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if(mark.equals("BleDongleScanCharacteristic")){
                        Log.d("========","ScanCharacteristic");
                        Log.d("===写入数据=====",""+bytesToHexString(data));
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        final int out = mUsbDeviceConnection.bulkTransfer(mEpBulkOut, data, data.length, 2000);
                        if (out < 0) {
                            Toast.makeText(mContext, "写入失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if(mark.equals("BleDongleReadFirmwareVersion")){
                        Log.d("========","读取设备固件版本号");
                        Log.d("===写入数据=====",""+bytesToHexString(data));
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        final int out = mUsbDeviceConnection.bulkTransfer(mEpBulkOut, data, data.length, 2000);
                        if (out < 0) {
                            Toast.makeText(mContext, "写入失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        }

        /**
         * Quits the looper, which discards writes not yet run, then releases and closes the
         * connection and reports onDeviceDisconnected. It also unregisters the receiver, which
         * connect() registers again.
         */
        @SuppressLint("NewApi")
        public synchronized void close() {

            if (mLooper != null) {
                mLooper.quit();
                mLooper = null;
            }

            if (mUsbDeviceConnection != null) {
                mUsbDeviceConnection.releaseInterface(mUsbInterface);
                mUsbDeviceConnection.close();
                // With the field null, the receive thread stops issuing reads.
                mUsbDeviceConnection = null;
            }

            if (mCallback != null) {
                mCallback.onDeviceDisconnected();
            }

            if (mUsbReceiver != null && mContext != null && mReceiverRegistered) {
                mContext.unregisterReceiver(mUsbReceiver);
                mReceiverRegistered = false;
            }

        }

    }

    /**
     * Never exits; while no connection is open it loops without reading.
     */
    private class UsbReceiveThread extends Thread {
        @SuppressLint("NewApi")
        public void run() {
           while (true) {
                final UsbDeviceConnection connection = mUsbDeviceConnection;
                if (connection != null) {
                    // Blocks for up to 2000 ms for up to 1024 bytes. A negative count from a
                    // failed read queues nothing.
                    final int in = connection.bulkTransfer(mEpBulkIn, bulk_in_buffer,
                            bulk_in_buffer.length, 2000);
                    if (in < 0) {
                        Log.e(TAG, "读取失败");
                    }
                    // The index starts at 2, so the first two bytes of every read are never
                    // queued.
                    for (int i = 2; i < in; i++) {
                        if (bulk_in_buffer[i] >= 0) {
                            put_q(bulk_in_buffer[i]);
                        } else {
                             // Java bytes are signed, so 0x80 to 0xFF arrive negative. Adding 256
                             // stores them as 128 to 255; for example, -1 becomes 255.
                             put_q(bulk_in_buffer[i] + 256);
                        }
                    }
                }
            }

        }
    }

    /**
     * Scratch arrays used by SetDataThread. dat is refilled for each 0x051b event and passed to
     * onReceived, so a listener that keeps the reference sees the bytes of later packets.
     */
    int[] tmp_out_q_buf = new int[1024];
    int[] mac_addr = new int[6];
    byte[] dat = new byte[12];

    /**
     * Every 50 ms, drains all complete packets from the queue. A packet is 0x04, 0xff, a length
     * byte n, then n more values, n + 3 in all. Values before a valid header are discarded one at
     * a time.
     */
    private class SetDataThread extends Thread {
        public void run() {
            while (true) {
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Peeks at three values without removing them; the inner loop ends only when fewer
                // than three are queued.
                while (0 == get_q_not_delete(tmp_out_q_buf, 0, 3)) {
                    if (tmp_out_q_buf[0] != 0x04) {   //不是usb包头 直接丢弃
                        // Drops one stray value and peeks again, so a run of noise is skipped
                        // value by value.
                        if (get_q_size() > 0) {
                            get_q(tmp_out_q_buf, 0, 1);
                        }
                        continue;
                    }
                    //判断包长度是否足够
                    if (tmp_out_q_buf[1] != 0xff) {
                        // A second value other than 0xff drops the 0x04, and the search for a
                        // header restarts at the next value.
                        get_q(tmp_out_q_buf, 0, 1);
                        continue;
                    }
                    // When the header is valid but fewer than n + 3 values are queued, nothing is
                    // removed. The loop keeps peeking until the receive thread has added the rest.
                    if (tmp_out_q_buf[0] != 0x04 || tmp_out_q_buf[1] != 0xff || tmp_out_q_buf[2] + 3 > get_q_size()) {
                        continue;
                    }
                    // Removes the whole packet: header 04 ff 05 takes 8 values. n is at most 255,
                    // so a 258-value packet always fits tmp_out_q_buf.
                    get_q(tmp_out_q_buf, 0, tmp_out_q_buf[2] + 3);

                    switch (tmp_out_q_buf[1]) {  //BLE事件分类
                        case 0xff:
                            int op_status;
                            // The event code is little-endian in values 3 and 4: 0x0d then 0x06
                            // gives 0x060d. Most cases read value 5 as a status.
                            switch (tmp_out_q_buf[3] | ((tmp_out_q_buf[4] << 8) & 0xff00)) {  //事件码
                                case 0x0600:
                                    if (tmp_out_q_buf[5] == 0x00) {
                                        Log.d("===ble===", "初始化BLE Dongle成功!");
                                    } else {
                                        Log.d("===ble===", "初始化BLE Dongle成功!");
                                    }
                                    break;
                                case 0x0601:
                                    //扫描蓝牙设备完成
                                    Log.d("===ble===", "扫描完成！");
                                    // Called directly on this parser thread, as are the other
                                    // callbacks below.
                                    mCallback.onBleDongleIsScan();
                                    break;
                                case 0x0605:
                                    //BLE设备连接状态

                                    if (tmp_out_q_buf[5] == 0x00) {
                                        Log.d("===ble===", "连接设备成功");
                                        int isconnect = 1;
                                        // onBleDongleIsConnect gets 1 here and 0 from the 0x0606
                                        // case; failed results are only logged.
                                        mCallback.onBleDongleIsConnect(isconnect);
                                    } else {
                                        Log.d("===ble===", "连接设备失败");
                                    }
                                    break;
                                case 0x0606:
                                    //BLE设备 失连 断开
                                    if (tmp_out_q_buf[5] == 0x00) {
                                        int isdisconnect = 0;
                                        mCallback.onBleDongleIsConnect(isdisconnect);
                                        Log.d("===ble===", "断开连接成功!");
                                    } else {
                                        Log.d("===ble===", "断开连接失败");
                                    }
                                    break;
                                case 0x060a:

                                    if (tmp_out_q_buf[5] == 0x00) {
                                        Log.d("===ble===", "绑定设备成功!");
                                    } else {
                                        Log.d("===ble===", "绑定设备失败");
                                    }
                                    break;
                                case 0x060d:
                                    //获取到BLE设备的 MAC地址
                                    int name_len = 0;
                                    int name_pos = 0;
                                    String StrName="";

                                    // The address is values 7 to 13, the signal value is value 14
                                    // as an unsigned 0 to 255 int, and the advertising data length
                                    // is value 15.
                                    byte[] macaddr ={(byte) tmp_out_q_buf[7],(byte) tmp_out_q_buf[8],(byte) tmp_out_q_buf[9],(byte) tmp_out_q_buf[10],(byte) tmp_out_q_buf[11],(byte) tmp_out_q_buf[12], (byte) tmp_out_q_buf[13]};
                                    int RSSI = tmp_out_q_buf[14];
                                    int broadcast_pack_cnt = tmp_out_q_buf[5];
                                    // Caps the copy at what the packet holds. With n = 0x20 the
                                    // packet has 35 values, leaving 19 from index 16 on, so a
                                    // claimed length of 25 copies only 19.
                                    int broadcast_buf_len = Math.min(tmp_out_q_buf[15], Math.max(0, tmp_out_q_buf[2] + 3 - 16));

                                    for (int i = 0; i < broadcast_buf_len; i++) {
                                        try {
                                            broadcast_buf[i] = tmp_out_q_buf[16 + i];
                                        } catch (Exception e) {
                                            i = 0;
                                        }
                                    }

                                    int data_flag = tmp_out_q_buf[14];
                                    // 在广播数据中查找类型为0x09(完整名称)的字段
                                    for (int i = 0; i + 1 < broadcast_buf_len; ) {
                                        // Each field is a length byte that counts the type and the
                                        // data, then the type, then the data. For 02 01 06 05 09
                                        // 41 42 43 44, the first field jumps i to 3; there type
                                        // 0x09 gives name_pos 5 and name_len min(4, 4) = 4, which
                                        // reads "ABCD".
                                        if (broadcast_buf[i + 1] == 0x09) {
                                            name_len = Math.min(broadcast_buf[i] - 1, broadcast_buf_len - (i + 2));
                                            name_pos = i + 2;
                                            break;
                                        } else{
                                            i = i + broadcast_buf[i] + 1;
                                        }
                                    }

                                    // Each value becomes one char, so the name is read as
                                    // single-byte characters.
                                    for(int i=0;i<name_len;i++){
                                        System.out.printf("%c", broadcast_buf[name_pos + i]);
                                        char b=(char)broadcast_buf[name_pos + i];
                                        StrName+=String.valueOf(b);
                                    }

                                    String tip = "正在扫描。。。";
                                    Log.d("tpis",tip);

                                    // With no 0x09 field the name stays empty, and it is still
                                    // passed to the callback.
                                    if(StrName!=null){
                                        //扫描到的设备信息传到activity上
                                        mCallback.onBleDongleScanInfo(StrName,RSSI,macaddr);

                                    }
                                    break;

                                //UUID
                                case 0x0509:
                                    Log.d("scan UUID", "" + UUID);
                                    // On status 0, value 8 minus one is the span of the records
                                    // starting at index 10, and value 9 is the length of each
                                    // record.
                                    op_status = tmp_out_q_buf[5];
                                    if (op_status == 0x00) {
                                        int validCharUUIDInfoLen = tmp_out_q_buf[8] - 1;
                                        int charUUIDInfoStartIndex = 10;
                                        int ONE_CHAR_UUID_INFO_LEN = tmp_out_q_buf[9];
                                        for (int i = charUUIDInfoStartIndex; ONE_CHAR_UUID_INFO_LEN > 0 && i < charUUIDInfoStartIndex + validCharUUIDInfoLen; i += ONE_CHAR_UUID_INFO_LEN) {
                                            // Each record is tested at two offsets, 5-6 and 17-18,
                                            // each read little-endian. On a match, the record's
                                            // first value plus one becomes dat_handler1 and the
                                            // handle after it becomes dat_cfg_handler1; a first
                                            // value of 0x20 gives 0x21 and 0x22.
                                            if ((tmp_out_q_buf[i + 6] << 8 | tmp_out_q_buf[i + 5]) == UUID) {
                                                dat_handler1 = tmp_out_q_buf[i] + 1;
                                                dat_cfg_handler1 = dat_handler1 + 1;
                                                // Sleeps 1 s on the parser thread before sending, so
                                                // later packets wait in the queue. Because of the
                                                // else, a record that matches at both offsets sends
                                                // only once.
                                                try {
                                                    sleep(1000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                BleDongleEnableHrm822ManufCommunication();
                                                Log.d("=============", "0xfc22");
                                            } else if ((tmp_out_q_buf[i + 18] << 8 | tmp_out_q_buf[i + 17]) == UUID) {
                                                dat_handler1 = tmp_out_q_buf[i] + 1;
                                                dat_cfg_handler1 = dat_handler1 + 1;
                                                try {
                                                    sleep(1000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                BleDongleEnableHrm822ManufCommunication();
                                            }
                                        }
                                    }
                                    break;
                                case 0x050b:
                                    op_status = tmp_out_q_buf[5];
                                    break;
                                case 0x051b:
                                    // Values 11 to 22 become the 12 data bytes; the cast turns
                                    // each stored 0 to 255 value back into a signed byte.
                                    dat[0] = (byte) tmp_out_q_buf[11];
                                    dat[1] = (byte) tmp_out_q_buf[12];
                                    dat[2] = (byte) tmp_out_q_buf[13];
                                    dat[3] = (byte) tmp_out_q_buf[14];
                                    dat[4] = (byte) tmp_out_q_buf[15];
                                    dat[5] = (byte) tmp_out_q_buf[16];
                                    dat[6] = (byte) tmp_out_q_buf[17];
                                    dat[7] = (byte) tmp_out_q_buf[18];
                                    dat[8] = (byte) tmp_out_q_buf[19];
                                    dat[9] = (byte) tmp_out_q_buf[20];
                                    dat[10] = (byte) tmp_out_q_buf[21];
                                    dat[11] = (byte) tmp_out_q_buf[22];
                                    Log.e("Getdata","received: "+bytesToHexString(dat));

                                    mCallback.onReceived(dat);
                                    break;
                                case 0x067f:
                                    int open_code = tmp_out_q_buf[6] | ((tmp_out_q_buf[7] << 8) & 0xff00);
                                    op_status = tmp_out_q_buf[5];

                                    switch (open_code) {
                                        default:
                                            break;
                                    }
                                    break;
                            }
                            break;
                    }

                }

            }
        }

    }

    /**
     * Implemented by the user of this helper. Permission callbacks and the receiver's onError
     * calls arrive on the main thread, and onDeviceConnected plus write-time onError on
     * UsbHubIOThread. The BLE event callbacks and onReceived arrive on SetDataThread, and
     * onDeviceDisconnected on whichever thread calls close().
     */
    interface Callback {

        void onPermissionGranted();

        void onPermissionRejected();

        void onDeviceConnected();

        void onDeviceDisconnected();

        void onError(String error);

        void onReceived(byte[] data);

        void onBleDongleIsConnect(int isconnect);

        void onBleDongleIsScan();

        /**
         * MAC holds the seven bytes from the scan event and can be passed unchanged to
         * BleDongleConnect.
         */
        void onBleDongleScanInfo(String ScanName,int RSSI,byte[] MAC);

    }

}
