/*
 * Builds a device user ID whose algorithm depends on BaseConfig.CHANNEL_CODE. getId sends channels
 * in RELEASED_CHANNEL_LIST to getOldUserId and all others to getUserId; getSerialUserId and
 * getNewVersionUserId are separate entry points. The hashing variants MD5 a hardware value through
 * AppUtil and keep hex characters 8 to 23, uppercased, for a 16-character ID. getOldUserId and
 * getSerialUserId share the "lt_user_id" key in the default SharedPreferences, so each can read
 * what the other stored.
 */
package com.torrono.ott.lib.universal.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.torrono.ott.lib.log.utils.MacAddressUtils;
import com.torrono.ott.lib.universal.common.config.BaseConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 产生唯一userId工具类
 * <p>userid规则是:"SN+MAC"的MD5后的第9-24位，长度是16</p>
 */
public class DeviceIdUtil {

    private static final String TAG = DeviceIdUtil.class.getSimpleName();

    private static ArrayList<String> RELEASED_CHANNEL_LIST = new ArrayList<String>();

    static {
        // 这些渠道沿用旧版本的userid算法
        RELEASED_CHANNEL_LIST.add("jiangsuyueme");
        RELEASED_CHANNEL_LIST.add("xiaomi");
        RELEASED_CHANNEL_LIST.add("beijing_united");
        RELEASED_CHANNEL_LIST.add("huan");
        RELEASED_CHANNEL_LIST.add("skyworth");
        RELEASED_CHANNEL_LIST.add("domybox");
        RELEASED_CHANNEL_LIST.add("anhui_mohe");
    }

    public static String getId(Context context, String macAddress) {
        String userId = "";
        // The match is exact and case-sensitive. The macAddress argument is passed on, but
        // getUserId never reads it.
        if (RELEASED_CHANNEL_LIST.contains(BaseConfig.CHANNEL_CODE)) {  // 已经发布的渠道走旧版本获取方式
            userId = getOldUserId(context);
        } else {
            userId = getUserId(context, macAddress);
        }
        return userId;
    }

    // 旧版本的获取userid的算法
    private static String getOldUserId(Context context) {
        // A null or restricted context gives "". Otherwise the order is: the channel-provided ID,
        // then the saved "lt_user_id", then a fresh hash. The saved value is checked before any
        // hardware value, so the first ID stored is returned on every later call until the
        // preference is cleared. This includes an ID hashed from a random UUID.
        String userId = "";
        if (context != null && !context.isRestricted()) {
            userId = AppUtil.getUserIdFromChannel(context, BaseConfig.CHANNEL_CODE);
            if (!TextUtils.isEmpty(userId)) {
                return userId;
            }
            //获取保存的用户id
            final SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);
            String mUserId = share.getString("lt_user_id", "");
            boolean mIsEmpty = AppUtil.isEmpty(mUserId);
            if (!mIsEmpty) {
                return mUserId.toUpperCase();
            }
            // Build.SERIAL is kept unless it is empty or "unknown". Each later source is read only
            // when the one before it came back empty.
            String DEVICE_ID = Build.SERIAL;
            mIsEmpty = AppUtil.isEmpty(DEVICE_ID);
            if (mIsEmpty || "unknown".equals(DEVICE_ID)) {
                // 依次从ANDROID_ID、WiFi MAC、IMEI读取
                DEVICE_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                mIsEmpty = AppUtil.isEmpty(DEVICE_ID);
                if (mIsEmpty) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifiManager.getConnectionInfo();
                    DEVICE_ID = info.getMacAddress();
                    mIsEmpty = AppUtil.isEmpty(DEVICE_ID);
                    if (mIsEmpty) {
                        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        DEVICE_ID = telManager.getDeviceId();
                    }
                }
            }
            if (AppUtil.isEmpty(DEVICE_ID)) {
                // 如果找不到ID就用随机数
                DEVICE_ID = UUID.randomUUID().toString();
            }
            // A 32-character hex digest keeps indexes 8 through 23 (the 9th to 24th characters),
            // so the ID has 16 characters. The digest needs at least 24 characters, or substring
            // throws.
            mUserId = AppUtil.getMD5(DEVICE_ID);
            mUserId = mUserId.substring(8, 24);
            mUserId = mUserId.toUpperCase();
            SharedPreferences.Editor editor = share.edit();
            editor.putString("lt_user_id", mUserId);
            // commit writes synchronously, so the ID is persisted before it is returned.
            editor.commit();
            return mUserId;
        } else {
            return userId;
        }
    }

    /**
     * 生成一个唯一的UserId,规则是"SN+MAC"的MD5后的第9-24位
     *
     * @param context    上下文
     * @param macAddress 未使用，mac地址始终从本机获取
     * @return 用户ID
     */
    public static String getUserId(Context context, String macAddress) {
        String userId = "";
        // Preferences are neither read nor written here. The ID is recomputed on each call and
        // stays the same only while the serial and the chosen MAC do; there is no random fallback.
        if (context != null && !context.isRestricted()) {
            // 获取serial
            String serial = Build.SERIAL;
            if ("unknown".equals(serial) || "".equals(serial)) {
                try {
                    // Build.SERIAL 没有获取到时，通过反射读取 ro.serialno
                    Class<?> c = Class.forName("android.os.SystemProperties");
                    Method get = c.getMethod("get", String.class, String.class);
                    // invoke ignores its first argument for a static method. Any reflective
                    // failure leaves serial as it was, so the hashed value may still be "unknown".
                    serial = (String) (get.invoke(c, "ro.serialno", "unknown"));
                } catch (Exception e) {
                    Log.d(TAG, "通过反射获取android_serial_id异常，保持原获取结果");
                }
            }

            Log.i(TAG, "android.os.Build.SERIAL串号：" + serial);

            // 优先取有线mac，取不到再取无线mac
            String macAddressNew = getLTLocalEthernetMacAddress();
            if (AppUtil.isEmpty(macAddressNew)) {
                macAddressNew = MacAddressUtils.getWifiMacAddress(context);
            }
            Log.i(TAG, "macAddress:" + macAddressNew);

            // 拼接SN和MAC
            macAddressNew = serial + macAddressNew;
            macAddressNew = AppUtil.getMD5(macAddressNew);
            Log.i(TAG, "MD5加密后：" + macAddressNew);
            macAddressNew = macAddressNew.substring(8, 24);
            userId = macAddressNew.toUpperCase();
            Log.i(TAG, "最终生成的userid：" + userId);
            return userId;
        } else {
            Log.i(TAG, "context受限制" + (context != null && context.isRestricted()));
            return userId;
        }
    }

    /**
     * 注意：判断BaseConfig.CHANNEL_CODE
     * 流程0、从InstallAgent市场获取；
     * 流程1、从Build.SERIAL获取；
     * 流程2、从Settings.Secure中获取；
     * 流程3、从WifiManager中获取；
     * 流程4、从TelephonyManager中获取，仍为空则用随机数；
     * 结果保存到SharedPreference
     *
     * @param context 上下文
     * @return 用户ID
     */
    public static String getSerialUserId(Context context) {
        String userId = "";
        //判断是否受限制
        if (context != null && !context.isRestricted()) {
            //获取IntallAgent市场UserID
            userId = AppUtil.getUserIdFromChannel(context, BaseConfig.CHANNEL_CODE);
            if (!TextUtils.isEmpty(userId)) {
                return userId;
            }

            // Unlike getOldUserId, the saved "lt_user_id" is consulted only when every hardware
            // source came back empty. Any hardware value found is therefore re-hashed on each call
            // and overwrites the stored ID.
            final SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);

            String DEVICE_ID = Build.SERIAL;
            boolean mIsEmpty = AppUtil.isEmpty(DEVICE_ID);
            if (mIsEmpty || "unknown".equals(DEVICE_ID)) {
                // 依次从ANDROID_ID、WiFi MAC、IMEI读取
                DEVICE_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                mIsEmpty = AppUtil.isEmpty(DEVICE_ID);
                if (mIsEmpty) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifiManager.getConnectionInfo();
                    DEVICE_ID = info.getMacAddress();
                    mIsEmpty = AppUtil.isEmpty(DEVICE_ID);
                    if (mIsEmpty) {
                        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        DEVICE_ID = telManager.getDeviceId();
                    }
                }
            }
            mIsEmpty = AppUtil.isEmpty(DEVICE_ID);
            if (mIsEmpty) {
                // 如果找不到ID，先用已保存的用户id，否则用随机数
                String savedUserId = share.getString("lt_user_id", "");
                if (!AppUtil.isEmpty(savedUserId)) {
                    return savedUserId.toUpperCase();
                }
                DEVICE_ID = UUID.randomUUID().toString();
            }
            userId = AppUtil.getMD5(DEVICE_ID);
            userId = userId.substring(8, 24);
            userId = userId.toUpperCase();
            SharedPreferences.Editor editor = share.edit();
            editor.putString("lt_user_id", userId);
            editor.commit();
            return userId;
        } else {
            return userId;
        }
    }

    /**
     * 按渠道代码获取用户ID：CHANNEL_XXX 返回空串，其余渠道取本机mac地址
     *
     * @param context     上下文
     * @param channelCode 渠道代码
     * @return 用户ID
     */
    public static String getNewVersionUserId(Context context, String channelCode) {
        String userId = "";
        // fromCode maps "xxx" to CHANNEL_XXX, which leaves the result "". Every other code,
        // including null, goes to default and returns the colon-free uppercased MAC.
        switch (ChannelCodeEnum.fromCode(channelCode)) {
            case CHANNEL_XXX:
                break;
            default:
                userId = getMacAddressAsDefaultUserId(context);
                break;
        }
        return userId;
    }

    public enum ChannelCodeEnum {
        CHANNEL_OTHERS("others"),
        CHANNEL_XXX("xxx");


        private String channelCode;

        private ChannelCodeEnum(String channelCode) {
            this.channelCode = channelCode;
        }

        /**
         * The argument is compared with equals on the stored code, so "XXX" or null give
         * CHANNEL_OTHERS without throwing.
         */
        public static ChannelCodeEnum fromCode(String channelCode) {
            ChannelCodeEnum[] enums = values();
            for (ChannelCodeEnum anEnum : enums) {
                if (anEnum.channelCode.equals(channelCode)) {
                    return anEnum;
                }
            }
            return CHANNEL_OTHERS;
        }
    }

    public static String getLTLocalEthernetMacAddress() {
        // 通过MacAddressUtils获取有线mac
        String ethMac = MacAddressUtils.getEthernetMacAddress();
        if (!TextUtils.isEmpty(ethMac)) {
            // getBytes encodes each character of the MAC string as its own byte, using the default
            // charset. For "0A", bytes 48 and 65 give "30:41".
            ethMac = convertToLTMac((ethMac).getBytes());
        }
        // A result starting with "0:" gets one more leading zero. A null or empty MAC is returned
        // unchanged.
        return ethMac != null && ethMac.startsWith("0:") ? "0" + ethMac : ethMac;
    }

    /**
     * Joins one lowercase hex group per byte with ":". Bytes 17 to 127 print as is, negative bytes
     * are shifted by 256 so -1 gives "ff", and 0 through 16 get a "0" prefix.
     */
    private static String convertToLTMac(final byte[] macAddress) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < macAddress.length; i++) {
            byte mac = macAddress[i];
            if (0 <= mac && mac <= 16) {
                sb.append("0" + Integer.toHexString(mac));
            } else if (mac > 16) {
                sb.append(Integer.toHexString(mac));
            } else {
                sb.append(Integer.toHexString(mac + 256));
            }
            if (i != macAddress.length - 1) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    /**
     * Same layout as convertToLTMac, but it pads only 0 through 15, so every byte yields two hex
     * digits: {0x0A, -1} gives "0a:ff".
     */
    private static String convertToMac(final byte[] macAddress) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < macAddress.length; i++) {
            final byte mac = macAddress[i];
            if (0 <= mac && mac < 16) {
                builder.append("0" + Integer.toHexString(mac));
            } else if (mac >= 16) {
                builder.append(Integer.toHexString(mac));
            } else {
                builder.append(Integer.toHexString(mac + 256));
            }
            if (i != macAddress.length - 1) {
                builder.append(":");
            }
        }
        return builder.toString();
    }


    /**
     * 直接获取macAddress作为User ID
     * @param context 上下文
     * @return 去掉":"并转大写的mac地址，获取不到时返回空串
     */
    public static String getMacAddressAsDefaultUserId(Context context) {
        // replaceAll takes ":" as a regex matching the literal colon, so "00:1a:2b" becomes
        // "001A2B".
        String macAddreess = MacAddressUtils.getMacAddress(context);
        if (!TextUtils.isEmpty(macAddreess)) {
            return macAddreess.replaceAll(":", "").toUpperCase();
        }

        return "";
    }
}
