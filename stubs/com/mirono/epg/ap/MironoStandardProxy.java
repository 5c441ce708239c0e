// Stand-in for the Mirono EPG SDK's standard play proxy (a native program serving
// http://127.0.0.1:<port>/play), which can't be had here. It counts the proxy as running while
// its local port takes connections.
package com.mirono.epg.ap;

import android.content.Context;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

public class MironoStandardProxy implements IProxy {

	public String getProxyProt() {
		return "";
	}

	public String getProxyExitProt() {
		return "";
	}

	public String getProxyFileName() {
		return "";
	}

	@Override
	public void startProxy(Context context) {
	}

	@Override
	public void exitProxy() {
	}

	@Override
	public boolean isProxyRunning() {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress("127.0.0.1", Integer.parseInt(getProxyProt())), 200);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void deleteProxyFiles(Context context) {
		new File(context.getFilesDir(), getProxyFileName()).delete();
	}
}
