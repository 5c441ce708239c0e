/*
 * Lifecycle contract for a proxy: start, stop, check running, delete its files.
 */
package com.mirono.epg.ap;

import android.content.Context;

public interface IProxy {
	public void startProxy(Context context);
	public void exitProxy();
	public boolean isProxyRunning();
	public void deleteProxyFiles(Context context);
}
