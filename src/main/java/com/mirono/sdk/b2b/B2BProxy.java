/*
 * Copies the proxy's config file and its binary from the app's assets into the app's private files
 * directory, then starts the binary through MironoGLib.execute. startProxy runs two copy passes in
 * order, config first and proxy binary second, and skips each one when a non-empty copy already
 * exists. File names come from the inherited ConfigProxy getters, so Config values decide which
 * assets are used. getDir supplies the target directory and can be overridden.
 */
package com.mirono.sdk.b2b;

import android.content.Context;

import com.mirono.sdk.standard.ConfigProxy;
import com.mirono.tvutils.DeviceUtil;
import com.mirono.tvutils.LogUtil;
import com.vooleglib.MironoGLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class B2BProxy extends ConfigProxy {

	private int mPort = 5656;

	@Override
	public void startProxy(Context context) {
		String targetPath = getDir(context) + "/" + v_getProxyConfigName();
		File targetFile = new File(targetPath);
		// A zero-length file is treated as a failed earlier copy; deleting it lets the next check
		// copy the asset again instead of keeping an empty config.
		if (targetFile.exists() && targetFile.length() == 0) {
			targetFile.delete();
		}
		if (!targetFile.exists()) {
			LogUtil.d("StandardAuth-->startAuth-->copy rtconfig file");
			// 将配置文件复制到私有文件夹的入口
			InputStream mInputStream = null;
			FileOutputStream mOutputStream = null;
			try {
				mInputStream = context.getAssets().open(
						v_getProxyConfigName());
				int len = -1;
				byte[] buf = new byte[8192];
				// The asset is written to a _tmp sibling and renamed only after the read loop
				// ends, so the real name appears only once the whole asset has been written.
				mOutputStream = new FileOutputStream(
						targetPath + "_tmp");
				while ((len = mInputStream.read(buf)) > 0) {
					mOutputStream.write(buf, 0, len);
				}
				new File(targetPath + "_tmp").renameTo(new File(targetPath));
				mOutputStream.close();
				mInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (mOutputStream != null) {
						mOutputStream.close();
					}
					if (mInputStream != null) {
						mInputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String proxyPath = getDir(context) + "/" + getProxyFileName();
		File proxyFile = new File(proxyPath);
		if (proxyFile.exists() && proxyFile.length() == 0) {
			proxyFile.delete();
		}
		if (!proxyFile.exists()) {
			LogUtil.d("StandardProxy-->startProxy-->copy proxy file");
			// 将代理文件复制到私有文件夹的入口
			InputStream mInputStream = null;
			FileOutputStream mOutputStream = null;
			try {
				// Android 5.0+ uses the "_50" build of the proxy when it is bundled
				if (DeviceUtil.getSDKVersionNumber() >= 21) {
					try {
						// If the _50 asset is not bundled, open throws and the plain asset is
						// used; below API 21 only the plain asset is tried.
						mInputStream = context.getAssets().open(
								getProxyFileName() + "_50");
					} catch (Exception e) {
						mInputStream = context.getAssets().open(
								getProxyFileName());
					}
				} else {
					mInputStream = context.getAssets().open(getProxyFileName());
				}
				int len = -1;
				byte[] buf = new byte[8192];
				mOutputStream = new FileOutputStream(proxyPath + "_tmp");
				while ((len = mInputStream.read(buf)) > 0) {
					mOutputStream.write(buf, 0, len);
				}
				new File(proxyPath + "_tmp").renameTo(new File(proxyPath));
				mOutputStream.close();
				mInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (mOutputStream != null) {
						mOutputStream.close();
					}
					if (mInputStream != null) {
						mInputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		LogUtil.d("MironoGLib execute startProxy before");
		// execute runs proxyPath even when a copy above failed, because IOExceptions are only
		// printed; its result is only logged.
		LogUtil.d("MironoGLib execute startProxy after:"
				+ MironoGLib.execute(proxyPath)); // 用于启动代理
	}

	/**
	 * Both target paths are built from this directory.
	 */
	protected String getDir(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}
}
