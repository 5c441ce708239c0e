/*
 * Handles the command exchange with a Bluetooth band over a bridge object. Public request methods
 * reset the shared mode flags, set the flag for the new request and open a data channel.
 * onReceived then sends each incoming packet to a handler based on its low command nibble and
 * length. Most handlers parse the packet and write an acknowledgement back. The 0x6 packet ends
 * the exchange: it fires a JSON callback chosen by the current flags and closes the channel.
 * Real-time packets pass through a gate that a repeating Handler timer reopens.
 */
package com.lorreren;

import android.os.Handler;

import com.lorreren.ent.HidHandleEnt;
import com.lorreren.ent.Info2Ent;
import com.lorreren.ent.RealTimeDataEnt;
import com.lorreren.ent.SubdivisionDataEnt;
import com.lorreren.ent.TotalDataEnt;
import com.lorreren.ent.UserInfoEnt;
import com.lorreren.hid.Constant;
import com.lorreren.hid.IHidBrigdeCallback;
import com.lorreren.utils.ByteUtils;
import com.lorreren.utils.HIDLog;
import com.lorreren.utils.HidJsonUtils;
import com.draroren.sdk.core.WUHBridge;
import com.draroren.sdk.model.WUHBleReciverInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制层
 * 处理每一条消息
 * 做出回复
 */

public class InstructionInteractiveManage {
    private final String TAG = "Agreement";

    /**
     * Internal codes passed to callBack; each one picks which JSON builder runs.
     */
    private final int CALLBACK_SETUSERINFO_SUCCESS = 0;
    private final int CALLBACK_SETUSERINFO_FAIL = 1;
    private final int CALLBACK_TOTALDATA = 2;
    private final int CALLBACK_SYNCHRONIZED = 3;
    private final int CALLBACK_SYNCHRONIZETION = 4;
    private final int CALLBACK_REALTIMEDATA = 5;

    /**
     * Used only as labels in the reply log lines, not in the bytes sent.
     */
    private final String MARK_0X1 = "0x1";
    private final String MARK_0X2 = "0x2";
    private final String MARK_0X3 = "0x3";
    private final String MARK_0X4 = "0x4";
    private final String MARK_0X5 = "0x5";
    private final String MARK_0X6 = "0x6";
    private final String MARK_0X7 = "0x7";

    private WUHBridge mBridge = null;                       //Native底层数据接口类
    private WUHBleReciverInfo mInfo = null;                 //接收的数据
    private Agreement mAgreement = null;                    //协议层接口
    private HidHandleEnt mSubdivideHandleEnt = null;          //Handle

    private IHidBrigdeCallback mIHidBrigdeCallback = null;   //发送回调

    //私有成员
    private UserInfoEnt mUserInfoEnt = null;            //设置个人信息
    private TotalDataEnt totalDataEnt;                      //当前总运动数据
    private RealTimeDataEnt realTimeDataEnt = null;         //获取实时运动数据

    /**
     * Mode flags for the current request. Each public request method clears all three with
     * eliminate() before setting its own, so at most one of mIsSetUserInfo or mIsTotalData is
     * true.
     */
    private Boolean mIsSetUserInfo = false;
    private Boolean mIsTotalData = false;
    private Boolean mIsRealTime = true;

    /**
     * Stays -1 until getRealTimeData supplies an interval in seconds.
     */
    private int mDelay = -1;
    /**
     * Handler() binds to the Looper of the thread that builds this object, so that thread must
     * have one.
     */
    private Handler handler = new Handler();
    //每隔 mDelay 秒允许接收一次实时数据
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reopens the real-time gate and reposts itself, so with mDelay 3 at most one
            // real-time packet per 3-second tick reaches the callback.
            mIsRealTime = true;
            handler.postDelayed(this, mDelay * 1000);
        }
    };

    //设置个人信息结果
    private Boolean mResult = false;

    //同步的历史数据
    List<SubdivisionDataEnt> HistoricalDataList = new ArrayList<>();


    public InstructionInteractiveManage(WUHBridge bridge, IHidBrigdeCallback mIHidBrigdeCallback
            , HidHandleEnt subdivideHandleEnt, HidHandleEnt realtimeHandleEnt) {

        this.mIHidBrigdeCallback = mIHidBrigdeCallback;
        mSubdivideHandleEnt = subdivideHandleEnt;
        mBridge = bridge;
        mAgreement = new Agreement();
    }

    /**
     * The user info is stored before the channel opens because handle_0x1 reads it later to build
     * the E1 reply.
     */
    public void setUserInfo(UserInfoEnt userInfoEnt) {
        eliminate();
        this.mUserInfoEnt = userInfoEnt;
        mIsSetUserInfo = true;
        openDataChannel(mSubdivideHandleEnt.getTransHandle());
    }

    public void getTotalData() {
        eliminate();
        mIsTotalData = true;
        openDataChannel(mSubdivideHandleEnt.getTransHandle());
    }

    /**
     * Sets no flag, so the closing 0x6 packet takes the history-sync branch in switchCallback.
     */
    public void synchronizationData() {
        eliminate();
        openDataChannel(mSubdivideHandleEnt.getTransHandle());
    }

    public void getRealTimeData(int delay) {
        eliminate();
        // Real-time data uses the channel at transHandle + 5, not transHandle itself.
        openDataChannel(mSubdivideHandleEnt.getTransHandle() + 5);
        mDelay = delay;
        // Removing any pending run first keeps only one timer chain alive when this is called
        // again.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, mDelay * 1000);
    }

    //发出新指令 对于的标志位复位
    private void eliminate() {
        mResult = false;
        mIsRealTime = true;
        mIsSetUserInfo = false;
        mIsTotalData = false;
    }

    /**
     * 每个硬件发来的数据在此 关联
     * 并开始处理
     */
    public void onReceived(WUHBleReciverInfo info, WUHBridge bridge, HidHandleEnt hidHandleEnt) {
        // The latest info, bridge and handle replace the stored ones, and every handler and reply
        // below uses them.
        mInfo = info;
        mBridge = bridge;
        mSubdivideHandleEnt = hidHandleEnt;
        hidHandleEnt.getWriteHandle();
        try {
            int len = info.getDatas().length;
            // The low 4 bits of byte 0 hold the command and the high 4 bits hold the package
            // number that respond() echoes. For example, 0x31 gives command 1 and package 3.
            int command = ByteUtils.getLow4(mInfo.getDatas()[0]);
            if (len == 17 && command == 0x1) {
                handle_0x1();
            } else if (len == 6 && command == 0x02) {
                handle_0x2();
            } else if (len == 15 && command == 0x03) {
                handle_0x3();
            } else if ((len == 20 && command == 0x04) || (len == 4 && command == 0x04)) {
                handle_0x4();
            } else if ((len == 19 && command == 0x05) || (command == 0x05)) {
                handle_0x5();
            } else if (command == 0x06) {
                handle_0x6();
            } else if (command == 0x07) {
                handle_0x7();
            } else if (len == 12) {
                handle_RealTimeData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handle_0x1() {
        mAgreement.analysis_0x1(mInfo.getDatas());
        if (mIsSetUserInfo == false) {
            WriteCharValue(MARK_0X1, respond(MARK_0X1, Agreement.Instructions.E0));
        } else {
            // The E1 reply carries the stored user info. Its write result becomes mResult, which
            // later decides between the success and failure callbacks.
            mResult = WriteCharValue(MARK_0X1, respond(MARK_0X1, Agreement.Instructions.E1));
            cloaseDataChannel(mSubdivideHandleEnt.getTransHandle());
        }
    }

    private void handle_0x2() {
        mAgreement.analysis_0x2(mInfo.getDatas());
        // During a user-info request, 0x2 is parsed but gets no reply.
        if (mIsSetUserInfo == false) {
            WriteCharValue(MARK_0X2, respond(MARK_0X2, Agreement.Instructions.E2));
        }
    }

    private void handle_0x3() {
        // The parsed totals are kept for the total-data callback fired on 0x6. No acknowledgement
        // is sent while a total-data request is active.
        totalDataEnt = mAgreement.analysis_0x3(mInfo.getDatas());
        if (mIsTotalData == false) {
            WriteCharValue(MARK_0X3, respond(MARK_0X3, Agreement.Instructions.E0));
        }
    }

    private void handle_0x4() {
        // An E0 acknowledgement goes out only when parsing reports true.
        if (mAgreement.analysis_0x4(mInfo.getDatas())) {
            WriteCharValue(MARK_0X4, respond(MARK_0X4, Agreement.Instructions.E0));
        }
    }

    private void handle_0x5() {
        if (mAgreement.analysis_0x5(mInfo.getDatas())) {
            WriteCharValue(MARK_0X5, respond(MARK_0X5, Agreement.Instructions.E0));
        }
    }

    private void handle_0x6() {
        // The callback runs before the channel closes, so mResult and the parsed data still
        // describe this exchange.
        switchCallback();
        cloaseDataChannel(mSubdivideHandleEnt.getTransHandle());
    }

    private void handle_0x7() {
        mAgreement.analysis_0x7(mInfo.getDatas());
        // The E4 reply carries the fixed settings built by setInfo2.
        WriteCharValue(MARK_0X7, respond(MARK_0X7, Agreement.Instructions.E4));
    }

    private void switchCallback() {
        if (mIsTotalData == true && mIsSetUserInfo == false) {
            callBack(CALLBACK_TOTALDATA);
        } else if (mIsSetUserInfo == true && mIsTotalData == false) {
            if (mResult) {
                callBack(CALLBACK_SETUSERINFO_SUCCESS);
            } else {
                callBack(CALLBACK_SETUSERINFO_FAIL);
            }
        } else {
            // Any request without exactly one of the two flags set is treated as a history sync.
            // The records parsed from the 0x6 packet are appended to the shared list.
            HistoricalDataList.addAll(mAgreement.analysis_0x6(mInfo.getDatas()));
            if (HistoricalDataList.size() == 0 && mIsSetUserInfo == false && mIsTotalData == false) {
                callBack(CALLBACK_SYNCHRONIZED);
            } else {
                // The list is cleared only after the callback has built its JSON from it, so each
                // sync reports only its own records.
                callBack(CALLBACK_SYNCHRONIZETION);
                HistoricalDataList.clear();
            }
        }
    }

    private void handle_RealTimeData() {
        if (mIsRealTime == true) {
            realTimeDataEnt = mAgreement.receive_RealTimeData(mInfo.getDatas());
            callBack(CALLBACK_REALTIMEDATA);
            // Closes the gate until the timer or the next eliminate() reopens it.
            mIsRealTime = false;
        }
    }

    private byte[] respond(String mark, Agreement.Instructions packge) {
        // The reply reuses the package number of the packet being answered.
        byte PackageNumber = (byte) ByteUtils.getHeight4(mInfo.getDatas()[0]);
        byte[] sendDataByte = null;
        if (packge == Agreement.Instructions.E0) {
            sendDataByte = mAgreement.respond_0xE0(PackageNumber);
            HIDLog.i(TAG, "回复" + mark + ":0xE0包:" + ByteUtils.bytesToString(sendDataByte) + " TransHandle:" + mSubdivideHandleEnt.getTransHandle());
        } else if (packge == Agreement.Instructions.E1) {
            sendDataByte = mAgreement.respond_0xE1(PackageNumber, mUserInfoEnt);
            HIDLog.i(TAG, "回复" + mark + ":0xE1包:" + ByteUtils.bytesToString(sendDataByte) + " TransHandle:" + mSubdivideHandleEnt.getTransHandle());
        } else if (packge == Agreement.Instructions.E2) {
            sendDataByte = mAgreement.respond_0xE2(PackageNumber);
            HIDLog.i(TAG, "回复" + mark + ":0xE2包:" + ByteUtils.bytesToString(sendDataByte) + " TransHandle:" + mSubdivideHandleEnt.getTransHandle());
        } else if (packge == Agreement.Instructions.E3) {
            sendDataByte = mAgreement.respond_0xE3(PackageNumber);
            HIDLog.i(TAG, "回复" + mark + ":0xE3包:" + ByteUtils.bytesToString(sendDataByte) + " TransHandle:" + mSubdivideHandleEnt.getTransHandle());
        } else if (packge == Agreement.Instructions.E4) {
            sendDataByte = mAgreement.respond_0xE4(PackageNumber, setInfo2());
            HIDLog.i(TAG, "回复" + mark + ":0xE4包:" + ByteUtils.bytesToString(sendDataByte) + " TransHandle:" + mSubdivideHandleEnt.getTransHandle());
        }
        return sendDataByte;
    }

    private Info2Ent setInfo2() {
        Info2Ent info2Ent = new Info2Ent();
        // Fixed second settings group: sleep start and end hours come from Constant, with the
        // minutes fixed at 30.
        String funciton = "自动睡眠";
        String sleephh = Constant.SLEEP_START;
        String sleepmm = "30";
        String awakenhh = Constant.SLEEP_END;
        String time = "24 小时格式";

        info2Ent.setAwakenhh(awakenhh);
        info2Ent.setFunciton(funciton);
        info2Ent.setSleephh(sleephh);
        info2Ent.setSleepmm(sleepmm);
        info2Ent.setTime(time);
        HIDLog.i(TAG, "设置信息组2：" + info2Ent.toString());
        return info2Ent;
    }


    //向蓝牙环写消息
    private Boolean WriteCharValue(String mark, byte[] sendDataByte) {
        // Every reply goes to the write handle of the most recently received handle entity. The
        // mark argument is not used.
        Boolean result = mBridge.GATT_WriteCharValue(mSubdivideHandleEnt.getWriteHandle(), sendDataByte);
        return result;
    }

    //关闭打开蓝牙环通道
    private Boolean cloaseDataChannel(int handler) {
        return mBridge.GAP_TerminateHrm822ManufCommunication(handler);
    }

    private Boolean openDataChannel(int handler) {
        return mBridge.GAP_EnableHrm822ManufCommunication(handler);
    }

    /**
     * Stops the repeating real-time timer. Without this call, it keeps reposting itself.
     */
    public void closeTimer() {
        handler.removeCallbacks(runnable);
    }

    private void callBack(int callbackType) {
        // The default case keeps the text "null", so an unknown type is never delivered.
        String callbackJson = "null";

        switch (callbackType) {
            case CALLBACK_SETUSERINFO_SUCCESS:
                callbackJson = HidJsonUtils.hidBrigdeCallbackJson_type_8(0, "设置用户数据成功");
                break;
            case CALLBACK_SETUSERINFO_FAIL:
                callbackJson = HidJsonUtils.hidBrigdeCallbackJson_type_8(1, "设置用户数据失败");
                break;
            case CALLBACK_TOTALDATA:
                callbackJson = HidJsonUtils.hidBrigdeCallbackJson_type_4(0, totalDataEnt, "获取当前总运动数据");
                break;
            case CALLBACK_SYNCHRONIZED:
                callbackJson = HidJsonUtils.hidBrigdeCallbackJson_type_5(null);
                break;
            case CALLBACK_SYNCHRONIZETION:
                callbackJson = HidJsonUtils.hidBrigdeCallbackJson_type_5(HistoricalDataList);
                break;
            case CALLBACK_REALTIMEDATA:
                callbackJson = HidJsonUtils.hidBrigdeCallbackJson_type_6(realTimeDataEnt);
                break;
            default:
                break;
        }

        // Any JSON containing the substring null is also suppressed, as is every callback when no
        // listener was given.
        if (callbackJson.contains("null") || mIHidBrigdeCallback == null) {
            HIDLog.i(TAG, "没有执行回调");
        } else {
            mIHidBrigdeCallback.hidBrigdeCallback(callbackJson);
        }
    }

}
