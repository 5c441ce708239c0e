/*
 * Entry point of the playback SDK. init runs setup on a new thread: it loads Config, picks an OEM
 * implementation, starts the auth and proxy managers, and clears stale auth and proxy files when
 * the stored SDK version differs from the configured one. It then hands control to the OEM and
 * starts a timer that restarts the proxy whenever it is not running. getPlayUrl wraps a media URL
 * in a request to the local proxy on the configured port.
 */
package com.mirono.sdk;

import android.content.Context;

import com.mirono.epg.ap.AuthManager;
import com.mirono.epg.ap.ProxyManager;
import com.mirono.sdk.inter.IOem;
import com.mirono.tvutils.LocalManager;
import com.mirono.tvutils.LogUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MironoPlay {
    private static MironoPlay instance=new MironoPlay();
    private Context mContext=null;
    private IOem mOem=null;
    /**
     * Holds this default until the init thread replaces it with the configured value, which may be
     * empty.
     */
    public String SDK_VERSION = "1.0.0";
    private SDKListener mSdkListener = null;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    
    private MironoPlay(){
    }
    public static MironoPlay GetInstance(){
    	return instance;
    }
    
    public interface SDKListener{
    	/**
    	 * 初始化完成回调
    	 */
    	public void onInitCompleted(boolean auth);
    }

    public void setSDKListener(SDKListener listener){
    	mSdkListener = listener;
    }
    
	/**
	 * 初始化，在后台线程中完成
	 * @param context
	 * @param apkVersionCode
	 */
	public void init(Context context,String apkVersionCode)
	{
		// Passes an empty device id.
		init(context,apkVersionCode,"");
	}

	public void init(Context context, String apkVersionCode,String deviceId) {
		this.mContext = context;
		// init returns before any of this runs. setSDKListener should be called before init so
		// mSdkListener is set by the time the thread reaches the OEM init.
		new Thread(){
			public void run() {
				Config.GetInstance().init(mContext);
				mOem=OemFactory.getOem(Config.GetInstance().getOemType());
				if(Config.GetInstance().isUseAuth()){
					AuthManager.GetInstance().init(mOem.getAuth(),mContext,true);
				}
				ProxyManager.GetInstance().init(mOem.getProxy(),mContext);
				LocalManager.GetInstance().init(mContext);
				ProxyManager.GetInstance().exitProxy();
				SDK_VERSION = Config.GetInstance().getSdkVersion();
				// With the empty default, a first start with configured version 1.2 differs and
				// triggers cleanup, while a missing sdkVersion (also empty) matches and skips it.
				String oldSdkVersion = LocalManager.GetInstance().getLocal("SDK_VERSION", "");
				LogUtil.d("versionCodeInShare--->"+oldSdkVersion+"----SDK_VERSION--->"+SDK_VERSION);
				// SDK version changed: clear old auth and proxy files
				if (!oldSdkVersion.equalsIgnoreCase(SDK_VERSION)) {
					if(Config.GetInstance().isUseAuth()){
						AuthManager.GetInstance().exitAuth();
						 AuthManager.GetInstance().deleteAuthFiles();
						
					}
					 deleteProxyConfigName(mContext);
						ProxyManager.GetInstance().exitProxy();
						ProxyManager.GetInstance().deleteProxyFiles();
				        // Saved after cleanup so the next start with the same version skips this
				        // block.
				        LocalManager.GetInstance().saveLocal("SDK_VERSION", SDK_VERSION);
				}
				mOem.init(mContext, mSdkListener, apkVersionCode,SDK_VERSION,deviceId);
				startProxyCheckTimer();
			};
		}.start();
		
	}
	
	    /**
	     * 每隔一秒检查一次代理，未运行则启动
	     */
		 public void startProxyCheckTimer(){
			 LogUtil.d("StandardPlayer-->startProxyCheckTimer");
			 // The null checks keep repeated calls from creating a second timer or scheduling the
			 // task twice.
			 if(mTimer == null){
				 mTimer = new Timer();
			 }
			 if(mTimerTask == null){
				 mTimerTask = new TimerTask() {
					
					@Override
					public void run() {
						if(!ProxyManager.GetInstance().isProxyRunning()){
							ProxyManager.GetInstance().startProxy();
					    }
					}
				};
				
				mTimer.schedule(mTimerTask, 0, 1000);  //每秒判断一次
			 }
		  }
	
	/**
	 * 获取播放url
	 * @param url
	 * @return
	 */
    public String getPlayUrl(String url){
    	String proxyUrl = getProxyUrl()
    			+ "/play?url='"
    			+url
    			+ "'";
    	
    	LogUtil.d("proxyUrl------------->"+proxyUrl);
        return proxyUrl;
    }
    
    private String getProxyUrl(){
    	return "http://127.0.0.1:" + Config.GetInstance().getPROXY_PORT();
    }
    
	/**
	 * 删除proxy的配置文件
	 */
	private void deleteProxyConfigName(Context context) {
		// The file sits in the app's internal files directory; the delete result is ignored.
		String file = getDir(context) + "/"+ "voolert.conf";
		File f = new File(file);
		if (f.exists()) {
			f.delete();
		}
	}
	 protected String getDir(Context mcontext) {
			return mcontext.getFilesDir().getAbsolutePath();
		}
}
