/*
 * Turns system and vendor broadcasts into a single onHomePressed callback. One shared instance
 * registers a receiver for the close-system-dialogs action and two custom home-press actions.
 * register and unregister must be paired on that instance. The callback set through
 * setOnHomeCallback is read each time a broadcast arrives, so it can be swapped or cleared at any
 * time.
 */
package com.torrono.tv.lib.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.torrono.tv.lib.core.config.AppConfig;

public class HomeWatcherHelper {

    private final static String TAG = "HomeWatcherHelper";
    private static HomeWatcherHelper INSTANCE;

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private Context mContext;

    private IOnHomePressedCallback mOnHomePressedCallback;

    private HomeWatcherHelper(Context context) {
        mContext = context;
    }

    /**
     * The first caller's context is kept for the life of the process; contexts passed on later
     * calls are ignored.
     */
    public static HomeWatcherHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (HomeWatcherHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HomeWatcherHelper(context);
                }
            }
        }
        return INSTANCE;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
            // When the configured channel code equals this value every broadcast is ignored and no
            // callback fires.
            if(AppConfig.CHANNEL_CODE.equals("juhaoyong")){
                return;
            }
            String action = intent.getAction();
            Log.i("wtf", "HomeReceiver:action-->" + action);
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            Log.i("wtf", "HomeReceiver:reason-->" + reason);
            if("com.unionman.action.PRESS_HOME".equals(action)){
                if(mOnHomePressedCallback != null){
                    mOnHomePressedCallback.onHomePressed();
                }
            }
            if("com.torrono.action.PRESS_HOME".equals(action)){
                if(mOnHomePressedCallback != null){
                    mOnHomePressedCallback.onHomePressed();
                }
            }
            // For the close-system-dialogs broadcast, a reason of "homekey" or a missing or empty
            // reason counts as a Home press; any other reason is ignored.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                if(SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)){
                    if(mOnHomePressedCallback != null){
                        mOnHomePressedCallback.onHomePressed();
                    }
                }
                if (TextUtils.isEmpty(reason)) {
                    if(mOnHomePressedCallback != null){
                        mOnHomePressedCallback.onHomePressed();
                    }
                }
            }
        }
    };

    public void register() {
        if (mContext != null) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            intentFilter.addAction("com.unionman.action.PRESS_HOME");
            intentFilter.addAction("com.torrono.action.PRESS_HOME");
            mContext.registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * Android throws IllegalArgumentException if the receiver is not currently registered, so call
     * this only after register.
     */
    public void unregister() {
        if (mContext != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Passing null stops callbacks without unregistering the receiver.
     */
    public void setOnHomeCallback(IOnHomePressedCallback callback){
        mOnHomePressedCallback = callback;
    }


    public interface IOnHomePressedCallback{
        void  onHomePressed();
    }

}
