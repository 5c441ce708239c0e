/*
 * Wraps a USB-attached Bluetooth LE adapter behind the IHid interface and turns its events into
 * JSON strings for two client callbacks. The constructor registers a USB callback. openPermissions
 * then opens the adapter and gets a bridge, and every later bridge call is guarded by judge. A
 * connection completes in stages: the link, authentication requested by the peripheral, and
 * characteristic discovery for two UUIDs, which fills the two HidHandleEnt routes shared with
 * InstructionInteractiveManage. Library callbacks post numbered messages to ControlHandler, which
 * builds the JSON and calls the client, and connection state lives in the flags
 * mBleDongleDisconnectStatus and mReceived, also checked by a one-minute timeout.
 */
package com.lorreren.hid;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lorreren.InstructionInteractiveManage;
import com.lorreren.ent.ConectInfoEnt;
import com.lorreren.ent.HardwareInfoEnt;
import com.lorreren.ent.HidHandleEnt;
import com.lorreren.ent.UserInfoEnt;
import com.lorreren.utils.ByteUtils;
import com.lorreren.utils.DateUtil;
import com.lorreren.utils.HIDLog;
import com.lorreren.utils.HidJsonUtils;
import com.draroren.sdk.WUHResult;
import com.draroren.sdk.core.WUHBridge;
import com.draroren.sdk.core.WDraroRenHelper;
import com.draroren.sdk.impl.WDraroRenBridgeCallBack;
import com.draroren.sdk.impl.WDraroRenCallBack;
import com.draroren.sdk.model.WUHATTReadResponse;
import com.draroren.sdk.model.WUHBleAuthenticationInfo;
import com.draroren.sdk.model.WUHBleCharacteristicInfo;
import com.draroren.sdk.model.WUHBleConnectedInfo;
import com.draroren.sdk.model.WUHBleInfo;
import com.draroren.sdk.model.WUHBleReciverInfo;
import com.draroren.sdk.model.WUHBleRequestedSecurityInfo;
import com.draroren.sdk.model.WUHCommandStatusInfo;
import com.draroren.sdk.model.WUHDeviceInfo;
import com.draroren.sdk.utils.WBytesUtil;

import java.util.ArrayList;
import java.util.List;

public class HIDHelper implements IHid {
    /** 调试TAG */
    private static final String TAG = "HIDHelper";
    /** HID句柄 */
    private WDraroRenHelper mHidHelper = null;
    /** 桥接器句柄 */
    private WUHBridge mBridge = null;
    /** 分包数据用路由hanlde */
    private HidHandleEnt mSubdivideHandleEnt = new HidHandleEnt();
    /** 实时数据用路由hanlde */
    private HidHandleEnt mRealtimeHandleEnt = new HidHandleEnt();
    /** USB回调接口 */
    private IHidUsbCallback mIHidUsbCallback = null;
    /** 通过适配器回调接口 */
    private IHidBrigdeCallback mIHidBrigdeCallback = null;
    /** 最近一次收到的数据信息 */
    private WUHBleReciverInfo mWUHBleReciverInfo = null;
    /** BluetoothDongle断开状态 */
    private Boolean mBleDongleDisconnectStatus = true;
    /** 数据接收状态 */
    private Boolean mReceived = false;
    /** 是否授权过了 */
    private Boolean PermissionsStatus = false;
    /** 蓝牙MAC地址 */
    private String mMac = "";
    /** 指令交互管理类 */
    private InstructionInteractiveManage mInstructionInteractiveManage = null;
    /** 连接成功后传递过来的句柄 */
    private int mConnHandler;
    /** 写入指令用句柄 */
    private int mWriteHandle;
    /** 传输的句柄 */
    private int transHandle;
    /** 连接成功返回的实体类 */
    private WUHBleConnectedInfo mWUBleConnectedInfo = null;
    /** 连接超时计数用Handler */
    private Handler mHandler = new Handler();
    /** 连接超时检测 */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs when the connect timeout ends unless closeCounter removed it first; if
            // discovery has not finished, the connection is reported as failed.
            if (mBleDongleDisconnectStatus || !mReceived) {
                // 回调连接异常状态
                appendTextLog("连接异常");
                sendMsg(ControlHandler, 18, null);
            }
        }
    };

    /** 控制Handler */
    private Handler ControlHandler = new Handler() {
        // Runs on the creating thread's looper, so client callbacks run there rather than inside
        // the library callback. Codes 6 to 12 go to the USB callback and 13 to 20 to the bridge
        // callback; other codes match no case.
        public void handleMessage(android.os.Message msg) {
            String callbackJson = "";
            switch (msg.what) {
            case 6:
                // 设备不支持HID
                callbackJson = HidJsonUtils.hidUsbCallbackJson_type_0(1, "设备不支持HID");
                mIHidUsbCallback.hidUsbCallback(callbackJson);
                break;

            case 7:
                // 拔出设备
                WUHDeviceInfo dInfo = (WUHDeviceInfo) msg.obj;
                // Vid and pid are turned into strings by concatenation; status 1 marks removal
                // here and 0 marks insertion in case 8.
                callbackJson = HidJsonUtils.hidUsbCallbackJson_type_1(1, dInfo.getVid() + "", dInfo.getPid() + "",
                        dInfo.getDevName(), "拔出设备");
                mIHidUsbCallback.hidUsbCallback(callbackJson);
                break;

            case 8:
                // 插入设备
                WUHDeviceInfo dInfo1 = (WUHDeviceInfo) msg.obj;
                callbackJson = HidJsonUtils.hidUsbCallbackJson_type_1(0, dInfo1.getVid() + "", dInfo1.getPid() + "",
                        dInfo1.getDevName(), "插入设备");
                mIHidUsbCallback.hidUsbCallback(callbackJson);
                break;

            case 9:
                // 用户授权HID
                callbackJson = HidJsonUtils.hidUsbCallbackJson_type_0(6, "用户授权HID");
                mIHidUsbCallback.hidUsbCallback(callbackJson);
                break;

            case 10:
                // 用户未授权HID
                callbackJson = HidJsonUtils.hidUsbCallbackJson_type_0(2, "用户未授权HID");
                mIHidUsbCallback.hidUsbCallback(callbackJson);
                break;

            case 11:
                // 打开设备失败
                callbackJson = HidJsonUtils.hidUsbCallbackJson_type_0(2, "打开设备失败");
                mIHidUsbCallback.hidUsbCallback(callbackJson);
                break;

            case 12:
                // 初始化设备
                callbackJson = HidJsonUtils.hidUsbCallbackJson_type_0(0, "初始化设备成功");
                mIHidUsbCallback.hidUsbCallback(callbackJson);
                break;

            case 13:
                // 蓝牙设备扫描结果的回调
                WUHBleInfo bleInfo = (WUHBleInfo) msg.obj;
                callbackJson = HidJsonUtils.hidBrigdeCallbackJson_type_0(0, bleInfo, "蓝牙设备扫描结果的回调");
                mIHidBrigdeCallback.hidBrigdeCallback(callbackJson);
                break;

            case 14:
                // 蓝牙扫描结束
                callbackJson = HidJsonUtils.hidBrigdeCallbackJson_type_1(0, "蓝牙扫描结束");
                mIHidBrigdeCallback.hidBrigdeCallback(callbackJson);
                break;

            case 15:
                // 主动断开蓝牙连接成功
                callbackJson = HidJsonUtils.hidBrigdeCallbackJson_type_2(0, "主动断开连接成功");
                mIHidBrigdeCallback.hidBrigdeCallback(callbackJson);
                break;

            case 16:
                // 主动断开蓝牙连接失败
                callbackJson = HidJsonUtils.hidBrigdeCallbackJson_type_2(1, "主动断开连接失败");
                mIHidBrigdeCallback.hidBrigdeCallback(callbackJson);
                break;

            case 17:
                // 蓝牙连接成功
                callbackJson = HidJsonUtils.hidBrigdeCallbackJson_type_3(0, mMac, "蓝牙连接成功");
                mIHidBrigdeCallback.hidBrigdeCallback(callbackJson);
                break;

            case 18:
                // 蓝牙连接失败
                callbackJson = HidJsonUtils.hidBrigdeCallbackJson_type_3(2, mMac, "蓝牙连接失败");
                mIHidBrigdeCallback.hidBrigdeCallback(callbackJson);
                break;

            case 19:
                // 蓝牙认证失败
                callbackJson = HidJsonUtils.hidBrigdeCallbackJson_type_3(1, "", "蓝牙认证失败");
                mIHidBrigdeCallback.hidBrigdeCallback(callbackJson);
                break;

            case 20:
                // 获取基础信息成功
                callbackJson = HidJsonUtils.hidBrigdeCallbackJson_type_10(0, mHardwareInfoEnt, "获取基础信息成功");
                mIHidBrigdeCallback.hidBrigdeCallback(callbackJson);
                break;
            }
        };
    };

    /** HID回调接口 */
    private final WDraroRenCallBack mCallback = new WDraroRenCallBack() {

        /** USB拔插回调 */
        @Override
        public void onPlugout(WUHDeviceInfo dInfo) {
            // 设备拔出回调
            appendTextLog("设备拔出:" + dInfo.toString());
            // 状态初始化
            PermissionsStatus = false;
            // Clearing all three makes isConnect false and lets the next openPermissions open the
            // device again.
            mBleDongleDisconnectStatus = true;
            mReceived = false;
            sendMsg(ControlHandler, 7, dInfo);
        }

        /** USB拔插回调 */
        @Override
        public void onPlugin(WUHDeviceInfo dInfo) {
            // 设备接入回调
            appendTextLog("设备接入:" + dInfo.toString());
            // 状态初始化
            mBleDongleDisconnectStatus = false;
            // Only the dongle flag changes; mReceived stays false until a link finishes discovery.
            sendMsg(ControlHandler, 8, dInfo);
        }

        @Override
        public void onPermissionGranted(boolean value) {
            // 授权HID权限
            appendTextLog("用户授权结果:" + value);
            // PermissionsStatus is updated before posting, so an openPermissions call after this
            // callback sees the result.
            if (!value) {
                PermissionsStatus = false;
                // 用户未授权HID
                sendMsg(ControlHandler, 10, null);
            } else {
                PermissionsStatus = true;
                // 用户授权HID
                sendMsg(ControlHandler, 9, null);
            }
        }

        @Override
        public void onOpenDeviceStatus(WUHResult.OpenStatus status) {
            // 打开设备回调
            appendTextLog("打开设备结果:" + status);
            // Only failure posts a message; success produces nothing here, and initialization
            // success is reported later by onBleInitStatus.
            if (status != WUHResult.OpenStatus.SUCCESS) {
                // 打开设备失败
                sendMsg(ControlHandler, 11, null);
            }
        }

        @Override
        public void onSystemUnSupport() {
            // 设备不支持HID
            appendTextLog("设备不支持HID");
            sendMsg(ControlHandler, 6, null);
        }

    };

    /** 桥接器回调接口 */
    private final WDraroRenBridgeCallBack mBridgeCallback = new WDraroRenBridgeCallBack() {
        @Override
        public void onWriteToDeviceStatus(WUHResult.WriteStatus status, int result) {
            // 写入到设备完成回调
            appendTextLog("写入到设备完成，状态值=" + status + ",结果值=" + result);
        }

        @Override
        public void onReceived(WUHBleReciverInfo info) {
            appendTextLog("收到数据:connHandle=" + info.getConnectionHandle() + ",handle=" + info.getHandle()
                    + ",status=" + info.getStatus() + ",datas=" + WBytesUtil.bytesToHexString(info.getDatas()));
            // 接收数据回调
            mWUHBleReciverInfo = info;
            // Every packet is forwarded with the subdivided-data route, not the realtime one.
            mInstructionInteractiveManage.onReceived(info, mBridge, mSubdivideHandleEnt);
        }

        @Override
        public void onCommandStatus(WUHCommandStatusInfo info) {
            appendTextLog("命令发送结果:" + info.getStatus() + ",发送的命令:" + Integer.toHexString(info.getOpCode()));
        }

        @Override
        public void onBleInitStatus(int op_status) {
            // 硬件适配器初始化回调
            appendTextLog("设备初始化结果:" + op_status);
            // Only status 0 posts message 12; any other status is only logged.
            if (op_status == 0) {
                sendMsg(ControlHandler, 12, null);
            }
        }

        @Override
        public void onBleDongleScanInfo(WUHBleInfo bleInfo) {
            // 蓝牙设备扫描回调
            appendTextLog(
                    "扫描到蓝牙设备:" + bleInfo.getName() + ",addType=" + bleInfo.getAddrType() + ",rssi=" + bleInfo.getRssi()
                            + ",macAddr=" + WBytesUtil.bytesToHexString(bleInfo.getMacAddr()));
            sendMsg(ControlHandler, 13, bleInfo);
        }

        @Override
        public void onBleDongleScanDone() {
            // 蓝牙扫描完成回调
            appendTextLog("蓝牙扫描结束.");
            sendMsg(ControlHandler, 14, null);
        }

        @Override
        public void onBleDongleDisconnectStatus(int op_status) {
            // 主动断开蓝牙连接回调
            appendTextLog("主动断开蓝牙连接结果:" + op_status);
            // On status 0 both flags switch to disconnected; otherwise they stay as they were and
            // message 16 is posted.
            if (op_status == 0) {
                mBleDongleDisconnectStatus= true;
                mReceived = false;
                sendMsg(ControlHandler, 15, null);
            } else {
                sendMsg(ControlHandler, 16, null);
            }
        }

        @Override
        public void onGAP_Establish_Link_Status(WUHBleConnectedInfo info) {
            // 蓝牙连接回调
            appendTextLog("蓝牙连接结果:" + info.toString());
            // Only stored; its device address is read at second-UUID discovery, so this callback
            // must come before that discovery.
            mWUBleConnectedInfo = info;
        }

        @Override
        public void onGAP_Scan_Characteristic(WUHBleCharacteristicInfo info) {
            // 服务uuid搜索完成回调
            if (info.getStatus() != 0) {
                appendTextLog("UUID搜索失败,status=" + info.getStatus());
            } else {
                int handler = info.getCharacteristicHandle();
                // Transfer handle equals characteristic handle plus one: characteristic handle 40
                // gives transHandle 41.
                handler += 1;
                appendTextLog("UUID搜索完成，handler=" + handler);
                transHandle = handler;
                mConnHandler = info.getConnHandler();
               
                // A nonzero status skips all routing; the first UUID fills the realtime route, the
                // second fills the subdivided route and completes the connection.
                if (info.getCurrUUID() == Constant.UUID1) {
                    mRealtimeHandleEnt.setConnHandler(info.getConnHandler());
                    mRealtimeHandleEnt.setTransHandle(transHandle);
                	
                } else if (info.getCurrUUID() == Constant.UUID2) {
                    // handler already holds plus one, so += 2 makes the write handle
                    // characteristic handle plus three: 40 gives 43, while transHandle stays 41.
                    mWriteHandle = handler += 2;

                    mSubdivideHandleEnt.setTransHandle(transHandle);
                    mSubdivideHandleEnt.setConnHandler(mConnHandler);
                    mSubdivideHandleEnt.setWriteHandle(mWriteHandle);
                    
                    // Relies on onGAP_Establish_Link_Status having stored mWUBleConnectedInfo
                    // first.
                    mMac = WBytesUtil.bytesToHexString(mWUBleConnectedInfo.getDevAddr());
                    // 蓝牙连接成功回调
                    sendMsg(ControlHandler, 17, null);
                    
                    // Marks the connection complete and cancels the one-minute timeout so the
                    // runnable cannot report failure.
                    mReceived = true;
                    mBleDongleDisconnectStatus = false;
                    closeCounter();
                }
            }
        }

        @Override
        public void onRequestSecurity(WUHBleRequestedSecurityInfo obj) {
            // 请求安全认证
            appendTextLog("从机请求安全认证，进行认证。");
            // Authentication runs on the handle the peripheral named; its result arrives in
            // onGAP_Authenticate_Status.
            mBridge.GAP_Authenticate(obj.getConnHandle());
        }

        @Override
        public void onGAP_Authenticate_Status(WUHBleAuthenticationInfo info) {
            // 蓝牙认证回调结果
            appendTextLog("蓝牙认证结果:" + info.getStatus());
            if (info.getStatus() == 0) {
                appendTextLog("PE841M链接成功"
                        + ",蓝牙认证成功，开始搜索UUID:" + Constant.UUID2);
                // Both UUIDs go in one request; the results are handled in
                // onGAP_Scan_Characteristic, where only the second UUID completes the connection.
                List<Integer> uuids=new ArrayList<Integer>();
                uuids.add(Constant.UUID1);
                uuids.add(Constant.UUID2);
                mBridge.GAP_Scan_Characteristic(uuids);
            } else {
                // The connect timeout stays posted after this failure, so message 18 can follow
                // later as well.
                sendMsg(ControlHandler, 19, null);
            }
        }

        @Override
        public void onATT_ReadResponse(WUHATTReadResponse resp) {
            // 读取指令回调
            appendTextLog("请求读取数据后响应:" + resp.getStatus());
            if (resp.getStatus() == 0) {
                
                appendTextLog("响应的connHandler:" + resp.getConnHandler());
                appendTextLog("响应的数据:" + WBytesUtil.bytesToHexString(resp.getRespValue()));
                // Only successful reads reach read; failed ones are only logged.
                read(resp.getRespValue());
            }
        }
    };
    
    private HardwareInfoEnt mHardwareInfoEnt=null;
    
    private Context mContext;

    /**
     * Gets and initializes the library helper with the USB callback; no bridge exists yet, so
     * guarded methods report code 5 until openPermissions runs.
     */
    public HIDHelper(Context context,IHidUsbCallback mIHidUsbCallback,IHidBrigdeCallback mIHidBrigdeCallback) {
    	this.mContext=context;
    	this.mIHidUsbCallback=mIHidUsbCallback;
    	this.mIHidBrigdeCallback=mIHidBrigdeCallback;
    	mHidHelper = WDraroRenHelper.getInstance(mContext, mCallback).initHelp();
    }

    @Override
    public void openPermissions() {
        // On the first call the device is opened with two fixed integers parsed from strings, and
        // the instruction manager is built around the new bridge and both routes. Once permission
        // has been granted, a repeat call only re-sends the granted message and resets the
        // adapter.
        if(!PermissionsStatus){
            // 打开设备
            mBridge = mHidHelper.openDevice(Integer.valueOf("33896"), Integer.valueOf("4292"), mBridgeCallback);
            // 指令交互管理类
            mInstructionInteractiveManage = new InstructionInteractiveManage(mBridge, mIHidBrigdeCallback,
            		mSubdivideHandleEnt,mRealtimeHandleEnt);
            appendTextLog("第一次调用权限");
        }else {
            sendMsg(ControlHandler, 9, null);
            appendTextLog("重置设备结果" + mBridge.GAP_Device_Reset());
            appendTextLog("多次调用权限");
        }
        
    }

    @Override
    public void init() {
        // Reset, a 500 ms pause, then initialization, in that order; the sleep blocks the calling
        // thread.
        if (!judge()) {
            // 系统复位设备适配器
            appendTextLog("重置设备结果" + mBridge.GAP_Device_Reset());
            sleep(500);
            // 初始化设备
            appendTextLog("初始化设备结果" + mBridge.GAP_Device_Initialization());
        }
    }

    @Override
    public void scan() {
        if (!judge()) {
            mBridge.GAP_Scan_Start();
        }
    }

    @Override
    public void cancelScan() {
        if (!judge()) {
            // 取消扫描
            mBridge.GAP_Scan_Cancel();
        }
    }

    @Override
    public void connect(String json) {
        if (!judge()) {
            // 设定1分钟连接的异常超时时间
            openCounter(60000);
            // 链接蓝牙设备
            ConectInfoEnt conectInfoEnt = HidJsonUtils.analysisConnect(json);
            // The address type is parsed as decimal and the MAC hex string is converted to bytes;
            // a non-numeric address type throws NumberFormatException.
            mBridge.GAP_Establish_Link(Integer.parseInt(conectInfoEnt.getAddrType(), 10),
                    ByteUtils.hexStringToBytes(conectInfoEnt.getMacAddr()));
        }
    }

    @Override
    public void disConnect(String json) {
        if (!judge()) {
            // The connection handle is taken from the last received data packet. If nothing has
            // been received yet, the handle stored by characteristic discovery is used.
            if (mWUHBleReciverInfo != null) {
                mBridge.GAP_Terminate_Link(mWUHBleReciverInfo.getConnectionHandle());
            } else if (mReceived) {
                mBridge.GAP_Terminate_Link(mConnHandler);
            }
        }
    }

    @Override
    public void setUserInfo(String json) {
        if (!judge()) {
            UserInfoEnt userInfoEnt = HidJsonUtils.analysisUserInfo(json);
            // The manager is created in the same openPermissions branch as the bridge, so it
            // exists whenever judge passes.
            mInstructionInteractiveManage.setUserInfo(userInfoEnt);
        }
    }

    @Override
    public void release() {
        // The timeout is cancelled first so it cannot post after release; then the manager timer,
        // the helper and the bridge are freed.
        closeCounter();
        if (mInstructionInteractiveManage != null) {
            mInstructionInteractiveManage.closeTimer();
        }
        // 释放hid
        if (mHidHelper != null) {
            mHidHelper.freeInstance();
        }
        // 释放适配器
        if (mBridge != null) {
            mBridge.freeBridge();
        }
    }

    @Override
    public boolean isConnect(String json) {
        // True only between second-UUID discovery and a plug-out or successful disconnect; the
        // json argument is ignored.
        return (!mBleDongleDisconnectStatus && mReceived);
    }

    @Override
    public void synchronizationData(String json) {
        if (!judge()) {
            // 判断当前时间是否能传输数据
            int time = Integer.parseInt(
                    DateUtil.getWantDate(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"), "HH:mm:ss").split(":")[0]);
            // Transfer is allowed when SLEEP_END <= hour < SLEEP_START; with example bounds 8 and
            // 22, hour 21 passes and hour 22 does not.
            if (time >= Integer.parseInt(Constant.SLEEP_END) && time < Integer.parseInt(Constant.SLEEP_START)) {
                // 启动数据传输
                mInstructionInteractiveManage.synchronizationData();
            } else {
                sendMsg(ControlHandler, 3, null);
            }

        }
    }

    @Override
    public void getTotalData() {
        // Checks the manager instead of calling judge, so no code-5 callback is sent when the
        // device is not open.
        if (mInstructionInteractiveManage != null) {
            mInstructionInteractiveManage.getTotalData();
        }
    }

    @Override
    public void getRealTimeData(int minure) {
        if (mInstructionInteractiveManage != null) {
            // 固定传入5，忽略参数
            mInstructionInteractiveManage.getRealTimeData(5);
        }

    }

    @Override
    public void setScanTimeout(String json) {

    }

    @Override
    public boolean subdivisionDataChannel(int code) {
        // Code 1 enables and any other value terminates, both on the subdivided route's transfer
        // handle; the library's boolean result is returned.
        if (code == 1) {
            // 启动
            return mBridge.GAP_EnableHrm822ManufCommunication(mSubdivideHandleEnt.getTransHandle());
        } else {
            // 关闭
            return mBridge.GAP_TerminateHrm822ManufCommunication(mSubdivideHandleEnt.getTransHandle());
        }
    }


    @Override
    public boolean realtimeDataChannel(int code) {
        if (code == 1) {
        	// The manager's timer is stopped before the realtime channel is enabled.
        	mInstructionInteractiveManage.closeTimer();
            // 启动
            return mBridge.GAP_EnableHrm822ManufCommunication(mRealtimeHandleEnt.getTransHandle());
        } else {
            // 关闭
            return mBridge.GAP_TerminateHrm822ManufCommunication(mRealtimeHandleEnt.getTransHandle());
        }
    }


    @Override
    public void getHardwareInfo() {
        if (!judge()) {
            appendTextLog("请求读取数据");
        	// A fresh entity is created on each request; read fills it from the GATT read
        	// responses.
        	mHardwareInfoEnt=new HardwareInfoEnt();
        	version_M();
        }
    }
    
    @Override
    public void test() {
    	// Each hex string in Constant.datas is fed to the manager as if it had been received,
    	// bypassing the adapter; the manager must already exist.
    	for(int i=0;i<Constant.datas.length;i++){
    		WUHBleReciverInfo info=new WUHBleReciverInfo();
    		info.setDatas(ByteUtils.hexStringToBytes(Constant.datas[i]));
    		mInstructionInteractiveManage.onReceived(info, mBridge, mSubdivideHandleEnt);
    	}
    }
    
    
    /**
     * 判断桥接器是否等于null
     */
    private Boolean judge(){
    	Boolean status =false;
        // Returns true when there is no bridge, after telling the USB callback with code 5;
        // callers proceed only on false.
        if (mBridge == null) {
            String callbackJson = HidJsonUtils.hidUsbCallbackJson_type_0(5, "初始化桥连接失败");
            mIHidUsbCallback.hidUsbCallback(callbackJson);
            HIDLog.i(TAG, "【找不到任何桥接器需要先链接设备】");
            status = true;
        }
        return status;
    }

    /**
     * 打开计数器
     */
    private void openCounter(int millis) {
        // Each call queues another run; removeCallbacks in closeCounter clears every pending run
        // of mRunnable.
        mHandler.postDelayed(mRunnable, millis);
    }

    /**
     * 关闭计数器
     */
    private void closeCounter() {
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * 线程休眠
     */
    private void sleep(int sle) {
        try {
            Thread.sleep(sle);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     */
    private void sendMsg(Handler mHandler, int code, Object obj) {
        // obtainMessage takes a pooled message already targeted at the given handler; obj stays
        // null when none is passed.
        Message message = mHandler.obtainMessage();
        message.what = code;
        if (obj != null) {
            message.obj = obj;
        }
        mHandler.sendMessage(message);
    }
    
    
    private void read(byte []bt){
    	// Responses are told apart only by length: 1 byte is the electricity value read unsigned
    	// (0xFF gives "255"), 6 bytes the version, 4 bytes the firmware, and other lengths are
    	// ignored. Only the 1-byte response posts message 20, so the other fields appear only if
    	// their responses arrived first.
    	if(bt.length==1){
            mHardwareInfoEnt.setElectricity((bt[0]&0xff)+"");
            mHardwareInfoEnt.setMac(mMac);
            // 获取基础信息成功
            sendMsg(ControlHandler, 20, mHardwareInfoEnt);
    	}else if(bt.length==6){
			mHardwareInfoEnt.setVersion(ByteUtils.byteTochar(bt));
    	}else if(bt.length==4){
			mHardwareInfoEnt.setFirmware(ByteUtils.byteTochar(bt));
    	}
    }
    
    /**
     * 版本号：B
     */
    private void version_B(){
    	// Same pattern as version_M with a different set of attribute handles.
    	mBridge.GATT_ReadCharValue(mConnHandler, 44);
    	sleep(1000);
    	mBridge.GATT_ReadCharValue(mConnHandler, 46);
    	sleep(1000);
    	mBridge.GATT_ReadCharValue(mConnHandler, 36);
    }

    /**
     * 版本号：M
     */
    private void version_M(){
    	// Three reads on fixed attribute handles of the current connection, one second apart; the
    	// sleeps block the caller for about two seconds, and the responses arrive in
    	// onATT_ReadResponse.
    	mBridge.GATT_ReadCharValue(mConnHandler, 52);
    	sleep(1000);
    	mBridge.GATT_ReadCharValue(mConnHandler, 54);
    	sleep(1000);
    	mBridge.GATT_ReadCharValue(mConnHandler, 44);
    }
    /**
     * 输出日志
     * 
     * @param content 日志内容
     */
    private void appendTextLog(String content) {
        // All messages use the tag "HIDApi", not TAG.
        HIDLog.i("HIDApi", content);
    }

}
