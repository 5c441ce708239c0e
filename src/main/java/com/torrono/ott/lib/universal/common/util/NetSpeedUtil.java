package com.torrono.ott.lib.universal.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torrono.ott.lib.universal.common.service.NetSpeedService;

/**
 * Binds to the NetSpeedService and reads the speed it measured ("0" until it is bound).
 */
public class NetSpeedUtil {

	private static NetSpeedUtil mInstance;

	private Context mContext;
	private NetSpeedService.MyBinder mBinder;
	private boolean mBound;

	private NetSpeedUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized NetSpeedUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new NetSpeedUtil(context);
		}
		return mInstance;
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBinder = (NetSpeedService.MyBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBinder = null;
		}
	};

	public void bindService() {
		if (!mBound) {
			mBound = mContext.bindService(new Intent(mContext, NetSpeedService.class), mConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public void unBindService() {
		if (mBound) {
			mContext.unbindService(mConnection);
			mBound = false;
			mBinder = null;
		}
	}

	public String getUtilNetSpeed() {
		return mBinder == null ? "0" : mBinder.getnetspeed();
	}
}
