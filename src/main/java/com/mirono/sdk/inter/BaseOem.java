package com.mirono.sdk.inter;

import android.content.Context;

import com.mirono.epg.ap.AuthManager;
import com.mirono.epg.ap.IProxy;
import com.mirono.epg.ap.ProxyManager;
import com.mirono.sdk.MironoPlay;
import com.mirono.sdk.standard.ConfigProxy;

public abstract class BaseOem implements IOem {

	/**
	 * All arguments are ignored; the proxy is started before auth.
	 */
	@Override
	public void init(Context c, MironoPlay.SDKListener l, String domain,
			String equipmentId, String appId) {
		ProxyManager.GetInstance().startProxy();
		AuthManager.GetInstance().startAuthForResult();
	}

	@Override
	public IProxy getProxy() {
		// Returns a new ConfigProxy on every call.
		return new ConfigProxy();
	}
}
