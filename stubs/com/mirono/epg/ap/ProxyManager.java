// Stand-in for the Mirono EPG SDK's proxy manager, which can't be had here. Like AuthManager for
// auth, it holds the chosen IProxy and the context and passes each call on to it.
package com.mirono.epg.ap;

import android.content.Context;

public class ProxyManager {

	private static ProxyManager instance = new ProxyManager();
	private IProxy proxy = null;
	private Context context = null;

	private ProxyManager() {
	}

	public static ProxyManager GetInstance() {
		return instance;
	}

	public void init(IProxy proxy, Context context) {
		this.proxy = proxy;
		this.context = context;
	}

	public void startProxy() {
		proxy.startProxy(context);
	}

	public void exitProxy() {
		proxy.exitProxy();
	}

	public boolean isProxyRunning() {
		return proxy.isProxyRunning();
	}

	public void deleteProxyFiles() {
		proxy.deleteProxyFiles(context);
	}
}
