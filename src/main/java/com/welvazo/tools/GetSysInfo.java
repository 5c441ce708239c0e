/*
 * Reads device and service settings for callers. Most getters look up a system property by name
 * through reflection on android.os.SystemProperties, and a few read Settings.Secure, installed
 * package versions or a player service. getInstance must succeed first: it checks the key and the
 * context, loads the SystemProperties class and fills the name fields. Before that, property
 * getters return null and the context-based getters have no context. All getters are static and
 * share this state, and the singleton object itself holds no data.
 */
package com.welvazo.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.aidl.ICMCCPlayerService;

import java.lang.reflect.Method;

public final class GetSysInfo {
	/**
	 * Property and setting names are kept in static fields that stay null until the first
	 * successful getInstance assigns them.
	 */
	private static String PNAME_serialno;

	private static String PNAME_FirmwareVersion;

	private static String PNAME_TerminalType;

	private static String PNAME_HardwareVersion;

	private static String PNAME_EPG_USERID;

	private static String PNAME_EPG_LoginStatus;

	private static String PNAME_EPG_gd_tvid;

	private static String PNAME_EPG_Token;

	/**
	 * getEpgIndexUrl reads this primary name first and falls back to the next field.
	 */
	private static String PNAME_EPG_IndexUrl;
	private static String PNAME_EPG_IndexUrl_old;

	private static String PNAME_EPG_cmcchomeurl;

	private static String PNAME_EPG_MobileUSERID;

	private static String PNAME_EPG_MobileToken;

	private static String PNAME_EPG_MobileDeviceId;

	private static String PNAME_EPG_eccode;

	private static String PNAME_EPG_copyrightid;

	private static String PNAME_EPG_eccoporationcode;

	private static String PNAME_EPG_province;

	private static String PNAME_EPG_CpCode;

	private static String PNAME_EPG_CityCode;

	private static String PNAME_EPG_DisasterRecovery;

	private static String PNAME_EPG_UserGroup;

	private static String PNAME_EPG_AccountIdentity;

	/**
	 * Names a Settings.Secure entry, not a system property.
	 */
	private static String PNAME_SECURE_EPG_BUSINESS_PARAM;

	/**
	 * These two fields hold package names, not property names. getFrameworkVersion reads the
	 * versionName of whichever of these packages is installed.
	 */
	private static String PNAME_FRAME_WORK_VERSION;

	private static String PNAME_FRAME_WORK_VERSION_OLD;

	private static String PNAME_DEVICE_ID;

	private static String PNAME_EPG_UPGRADEMODEL;

	/**
	 * The SystemProperties class, looked up by name in getInstance; it is null until then.
	 */
	private static Class<?> systemPropertiesClass = null;

	private static GetSysInfo mInstance = null;

	/**
	 * Replaced by the context passed to every successful getInstance call, so the most recent
	 * caller's context is the one used.
	 */
	private static Context context;

	public static String getFirmwareVersion() {
		String firmwareVersion = getSystemProperties(PNAME_FirmwareVersion);
		return firmwareVersion;
	}

	public static String getSnNum() {
		String tempSn = getSystemProperties(PNAME_serialno);
		return tempSn;
	}

	public static String getTerminalType() {
		String type = getSystemProperties(PNAME_TerminalType);
		return type;
	}

	public static String getHardwareVersion() {
		String hardVersion = GetSysInfo.getSystemProperties(PNAME_HardwareVersion);
		return hardVersion;
	}

	public static String getEpgUserId() {
		String userId = getSystemProperties(PNAME_EPG_USERID);
		return userId;
	}

	/**
	 * Only the exact string "1" counts as logged in; a missing property, null or any other value
	 * gives false.
	 */
	public static boolean isEpgLogined() {
		String loginStatus = getSystemProperties(PNAME_EPG_LoginStatus);
		return "1".equals(loginStatus);
	}

	public static String getTVID() {
		String TVID = getSystemProperties(PNAME_EPG_gd_tvid);
		return TVID;
	}

	public static String getEpgToken() {
		String epgtoken = getSystemProperties(PNAME_EPG_Token);
		return epgtoken;
	}

	public static String getEpgMobileUserId() {
		String mobileUserId = getSystemProperties(PNAME_EPG_MobileUSERID);
		return mobileUserId;
	}

	public static String getEpgMobileToken() {
		String mobileToken = getSystemProperties(PNAME_EPG_MobileToken);
		return mobileToken;
	}

	public static String getEpgMobileDeviceId() {
		String mobileDeviceId = getSystemProperties(PNAME_EPG_MobileDeviceId);
		return mobileDeviceId;
	}

	public static String getEpgProvince() {
		String province = getSystemProperties(PNAME_EPG_province);
		return province;
	}

	public static String getEpgCpCode() {
		String cpcode = getSystemProperties(PNAME_EPG_CpCode);
		return cpcode;
	}

	public static String getEpgCityCode() {
		String citycode = getSystemProperties(PNAME_EPG_CityCode);
		return citycode;
	}

	public static String getEpgIndexUrl() {
		String indexUrl = getSystemProperties(PNAME_EPG_IndexUrl);
		// Falls back to the old key on null or an empty string.
		if (!TextUtils.isEmpty(indexUrl)) {
			return indexUrl;
		}
		return getSystemProperties(PNAME_EPG_IndexUrl_old);
	}

	public static String getEpgCmccHomeUrl() {
		String chu = getSystemProperties(PNAME_EPG_cmcchomeurl);
		return chu;
	}

	public static String getEpgEccode() {
		String eccode = getSystemProperties(PNAME_EPG_eccode);
		return eccode;
	}

	public static String getEpgCopyrightId() {
		String copyrightid = getSystemProperties(PNAME_EPG_copyrightid);
		return copyrightid;
	}

	public static String getEpgEccoporationCode() {
		String eccored = getSystemProperties(PNAME_EPG_eccoporationcode);
		return eccored;
	}

	public static String getEpgUserGroup() {
		String userGroup = getSystemProperties(PNAME_EPG_UserGroup);
		return userGroup;
	}

	public static String getEpgBusinessParam() {
		// Reads Settings.Secure through the stored context, so getInstance must have succeeded
		// first; it returns null if the entry is absent.
		return Settings.Secure.getString(context.getContentResolver(), PNAME_SECURE_EPG_BUSINESS_PARAM);
	}

	public static String getFrameworkVersion() {
		String frameworkVersion = null;

		try {
			// The older package is tried first, so its version wins when both are installed. The
			// newer name is tried only when the older one is not found, and the fixed message is
			// returned when neither is.
			frameworkVersion = context.getPackageManager().getPackageInfo(PNAME_FRAME_WORK_VERSION_OLD, PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException nameNotFound) {
			try {
				frameworkVersion = context.getPackageManager().getPackageInfo(PNAME_FRAME_WORK_VERSION, PackageManager.GET_ACTIVITIES).versionName;
			} catch (PackageManager.NameNotFoundException nameNotFoundOld) {
				frameworkVersion = "unknown,not found SWSettings.";
			}
		}

		return frameworkVersion;
	}

	public static String getDeviceId() {
		return getSystemProperties(PNAME_DEVICE_ID);
	}

	public static String getUpgradeMode() {
		String mode = Settings.Secure.getString(context.getContentResolver(), PNAME_EPG_UPGRADEMODEL);

		// A missing or empty setting defaults to "stable", so the result is never null or empty.
		if (TextUtils.isEmpty(mode)) {
			mode = "stable";
		}

		return mode;
	}

	/**
	 * Returns the property value when it is non-empty. Otherwise it asks the player service, and
	 * if that service is not registered or the call throws RemoteException, it returns the
	 * property's null or empty value.
	 */
	public static String getPlayerVersion() {
		String playerversion = null;

		String systemProperties = "ro.cmccplayer.version";
		playerversion = getSystemProperties(systemProperties);

		// Fall back to asking the player service when the property is not set
		if (playerversion == null || playerversion.equals("")) {
			String SERVICE_NAME = "CMCCPlayerService";
			// ServiceManager.getService returns null when no service is registered under that
			// name, which skips the remote call.
			IBinder service = ServiceManager.getService(SERVICE_NAME);
			ICMCCPlayerService mCMCCPlayerService = null;
			if (service != null) {
				mCMCCPlayerService = ICMCCPlayerService.Stub.asInterface(service);
				if (mCMCCPlayerService != null) {
					try {
						playerversion = mCMCCPlayerService.getVersion();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return playerversion;
	}

	/**
	 * Looks up SystemProperties.get(String) by reflection on each call and invokes it as a static
	 * method, so the receiver argument is ignored. Any failure, including the null class before
	 * getInstance, is logged and gives null. For an unset property, get returns an empty string,
	 * which is why callers test for both null and empty.
	 */
	private static String getSystemProperties(String key) {
		String value = null;
		try {
			Method get = systemPropertiesClass.getMethod("get", String.class);
			value = (String) get.invoke(systemPropertiesClass, key);
		} catch (Exception e) {
			Log.e("GetSysInfo", String.valueOf(e.getMessage()));
		}

		return value;
	}

	/**
	 * Returns the shared instance only when the key equals the fixed string checked below and the
	 * context is non-null. Otherwise it logs the message and returns null rather than throwing.
	 * The first successful call resolves the SystemProperties class and assigns the name fields,
	 * and later calls only replace the stored context.
	 */
	public static GetSysInfo getInstance(String key, Context context) {
		GetSysInfo result = null;
		try {
			if (!"10086".equals(key)) {
				throw new Exception("invalid key!");
			}

			if (context == null) {
				throw new Exception("invalid context,context cannot be null!");
			}

			if (mInstance == null) {
				mInstance = new GetSysInfo();
				systemPropertiesClass = Class.forName("android.os.SystemProperties");
				GetSysInfo.context = context;
				PNAME_serialno = "ro.serialno";
				PNAME_FirmwareVersion = "ro.build.fingerprint";
				PNAME_TerminalType = "ro.product.model";
				PNAME_HardwareVersion = "ro.build.version.incremental";
				PNAME_EPG_USERID = "epg.userid";
				PNAME_EPG_province = "epg.province";
				PNAME_EPG_LoginStatus = "epg.login";
				PNAME_EPG_Token = "epg.token";
				PNAME_EPG_MobileUSERID = "epg.mobile.userid";
				PNAME_EPG_MobileToken = "epg.mobile.token";
				PNAME_EPG_MobileDeviceId = "epg.mobile.deviceid";
				PNAME_EPG_IndexUrl = "epg.indexurl";
				PNAME_EPG_IndexUrl_old = "epg.indexwsurl";
				PNAME_EPG_cmcchomeurl = "epg.cmcchomeurl";
				// getTVID reads this property, even though its name matches neither the field nor
				// the getter.
				PNAME_EPG_gd_tvid = "epg.authcode";
				PNAME_EPG_eccode = "epg.eccode";
				PNAME_EPG_copyrightid = "epg.copyrightid";
				PNAME_EPG_eccoporationcode = "epg.eccoporationcode";
				PNAME_EPG_CpCode = "epg.cpcode";
				PNAME_EPG_CityCode = "epg.citycode";
				PNAME_EPG_UserGroup = "epg.usergroup";
				PNAME_EPG_AccountIdentity = "epg.accountidentity";
				PNAME_SECURE_EPG_BUSINESS_PARAM = "epg.businessparam";
				PNAME_FRAME_WORK_VERSION = "com.welvazo.setting";
				PNAME_FRAME_WORK_VERSION_OLD = "net.sunniwell.app.swsettings.chinamobile";
				PNAME_DEVICE_ID = "ro.deviceid";
				PNAME_EPG_DisasterRecovery = "epg.disasterrecovery";
				PNAME_EPG_UPGRADEMODEL = "upgradeMode";
			} else {
				GetSysInfo.context = context;
			}
			result = mInstance;
		} catch (Exception e) {
			Log.e("GetSysInfo", e.getMessage());
		}
		return result;
	}

	/**
	 * Private, so the only instance is the one getInstance creates.
	 */
	private GetSysInfo() {
	}
}
