package com.torrono.ott.lib.universal.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a listener when the home key closes the system dialogs: reason "homekey" is a press,
 * "recentapps" a long press. Nothing arrives between startWatch() and stopWatch().
 */
public class HomeWatcher {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private Context mContext;
	private IOnHomeKeyListener mListener;
	private boolean mWatching;

	public interface IOnHomeKeyListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(IOnHomeKeyListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		if (!mWatching) {
			mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			mWatching = true;
		}
	}

	public void stopWatch() {
		if (mWatching) {
			mContext.unregisterReceiver(mReceiver);
			mWatching = false;
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			if (mListener == null || reason == null) {
				return;
			}
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
				mListener.onHomePressed();
			} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
				mListener.onHomeLongPressed();
			}
		}
	};
}
