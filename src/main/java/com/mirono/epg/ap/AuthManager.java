/*
 * Runs device authentication through a pluggable IAuth backend as a process-wide singleton, then
 * fetches the list of interface URLs for the authenticated user. init must run before any other
 * method, because the backend and context stay null until it does. A start method launches the
 * backend and polls it for a user up to 20 times, 500 ms apart. On status "0" it builds a portal
 * query and parses it into a UrlList. The last user and URL list are kept in shared fields that
 * later calls overwrite.
 */
package com.mirono.epg.ap;

import android.content.Context;
import android.text.TextUtils;

import com.mirono.tvutils.LogUtil;

/**
 * 认证管理
 * 
 */
public class AuthManager {

	private static AuthManager instance = new AuthManager();
	private IAuth auth = null;
	private Context context = null;
	private User user = null;
	private UrlList urlList = null;
	private boolean isUseNewTokenLib = false;	//是否使用新接口的token库

	private AuthManager() {

	}

	public static AuthManager GetInstance() {
		return instance;
	}
	
	public void init(IAuth auth, Context context, boolean isUseNewTokenLib){
		this.auth = auth;
		this.context = context;
		this.isUseNewTokenLib = isUseNewTokenLib;
	}

	public class StartAuthResult {
		public boolean success;
		public String status;
	}

	/**
	 * Success requires status "0" and a non-null URL list. On failure, status holds the backend's
	 * last status, "EA01" if no user came back, or "EA02" if the URL list came back null.
	 */
	public StartAuthResult startAuthForResult() {
		auth.startAuth(context);
		StartAuthResult result = new StartAuthResult();
		// Each failed attempt sleeps 500 ms, so the wait is at most about 10 seconds. Success
		// breaks out before sleeping.
		for (int i = 0; i < 20; i++) {
			user = auth.getUser();
			if (user == null) {
				result.success = false;
				result.status = "EA01";// 认证平台返回User为空错误
			} else {
				if ("0".equals(user.getStatus())) {
					result.success = true;
					break;
				} else {
					result.success = false;
					result.status = user.getStatus();
				}
			}
			try {
				Thread.sleep(500);

			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		if (result.success) {
			urlList = getUrlListInfo();
			if (urlList != null) {
				result.success = true;
				// This always yields "0", because success is only set when the user status equals
				// "0".
				result.status = user.getStatus();
			} else {
				result.success = false;
				result.status = "EA02";// 请求铲平台接口返回为空错误
			}
		}
		return result;
	}

	/**
	 * 启动认证并等待结果
	 * 
	 * @return 认证成功且获取到接口地址列表时返回true
	 */
	public boolean startAuth() {
		auth.startAuth(context);
		for (int i = 0; i < 20; i++) {
			// Unlike startAuthForResult, a null URL list counts as a failed attempt here, so both
			// the user poll and the URL fetch are retried.
			if (getAuthInfo()) {
				return true;
			}
			try {
				Thread.sleep(500);

			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		return false;
	}

	private boolean getAuthInfo() {
		user = auth.getUser();
		if (user != null) {
			if ("0".equals(user.getStatus())) {
				urlList = getUrlListInfo();
				if (urlList != null) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Adds uid, oemid and hid to the portal, joining with "&" when it already has a query: "p?a=1"
	 * becomes "p?a=1&uid=…".
	 */
	private UrlList getUrlListInfo() {
		String portal = user.getPortal();
		String uid = user.getUid();
		String oemid = user.getOemid();
		String hid = user.getHid();
		StringBuilder sb = new StringBuilder();
		sb.append(portal);
		if(portal.contains("?")){
			sb.append("&");
		}else{
			sb.append("?");
		}
		sb.append("uid=");
		sb.append(uid);
		sb.append("&oemid=");
		sb.append(oemid);
		sb.append("&hid=");
		sb.append(hid);
		// The new parser is chosen only when a listener returns a non-empty version code;
		// otherwise the old parser is used.
		boolean hasCode = false;
		//新接口增加的参数
		if(LevelManager.GetInstance().getLevelManagerListener() != null){
			String versionCodeString = LevelManager.GetInstance().getLevelManagerListener().getInterfaceVersionCode();
			if(!TextUtils.isEmpty(versionCodeString)){
				sb.append("&app_version=").append(versionCodeString);
				hasCode = true;
			}
		}
		
		LogUtil.d("DDDDDDDDDDDDDDDDD AuthManager-->portal-->" + sb.toString());
		try {
			if(hasCode){	//如果有verionCodeString 使用新的url接口地址的解析库，否则使用之前老的解析库
				UrlListNewParser urlListNewParser = new UrlListNewParser();
				urlListNewParser.setUrl(sb.toString());
				urlList = urlListNewParser.getUrlList();
			}else{
				UrlListParser parser = new UrlListParser();
				parser.setUrl(sb.toString());
				urlList = parser.getUrlList();
			}
			
			LogUtil.d("AuthManager-->getUrlListInfo-->Success");
		} catch (Exception e) {
			e.printStackTrace();
			urlList = null;
		}
		return urlList;
	}

	/**
	 * Both cleanup methods just delegate to the backend.
	 */
	public void exitAuth() {
		auth.exitAuth();
	}

	public void deleteAuthFiles() {
		auth.deleteAuthFiles(context);
	}

}
