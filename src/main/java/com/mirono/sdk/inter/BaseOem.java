package com.mirono.sdk.inter;

import android.content.Context;

import com.mirono.epg.ap.AuthManager;
import com.mirono.epg.ap.IProxy;
import com.mirono.epg.ap.ProxyManager;
import com.mirono.sdk.Config;
import com.mirono.sdk.MironoPlay;
import com.mirono.sdk.standard.ConfigProxy;

public abstract class BaseOem implements IOem {

	/**
	 * The proxy is started before auth, and auth only where the config uses it, as MironoPlay
	 * only sets it up then. The listener, if any, is told whether auth succeeded; the other
	 * arguments are ignored.
	 */
	@Override
	public void init(Context c, MironoPlay.SDKListener l, String domain,
			String equipmentId, String appId) {
		ProxyManager.GetInstance().startProxy();
		boolean auth = Config.GetInstance().isUseAuth() && AuthManager.GetInstance().startAuthForResult().success;
		if (l != null) {
			l.onInitCompleted(auth);
		}
	}

	@Override
	public IProxy getProxy() {
		// Returns a new ConfigProxy on every call.
		return new ConfigProxy();
	}
}
