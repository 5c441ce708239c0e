/*
 * Recommends a player constant for a device by looking up the lowercase "brand_model" key in a
 * small table built on first use. Unknown devices, or a null brand or model, get
 * MEDIA_PLAYER_VITAMIO (1).
 */
package com.torrono.ott.lib.universal.common.util;

import java.util.HashMap;

/**
 * 开发者选用播放器指引文档<br>
 * int intmediaplayer = MediaPlayerRecommendUtil.getRecommendMediaPlayer(string brand, string model)/文档设备ID <br>
 * 默认情况为上线文档的最新版本<br>
 */
public class MediaPlayerRecommendUtil {

	/**
	 * 默认播放器
	 */
	public static final int MEDIA_PLAYER_SYSTEM = 0;
	/**
	 * vitamio播放器
	 */
	public static final int MEDIA_PLAYER_VITAMIO = 1;
	/**
	 * skywoth 播放器
	 */
	public static final int MEDIA_PLAYER_SKYWORTH = 2;

	private static HashMap<String, Integer> mPlayerList;

	/**
	 * 获取设备品牌和型号
	 * 
	 * @param brand
	 * @param model
	 * @return 详见开发者选用播放器指引
	 */
	public static int getRecommendMediaPlayer(String brand, String model) {
		if (mPlayerList == null) {// 如果没有初始化成功先执行初始化
			loadData();
		}
		int mMediaPlayer = MEDIA_PLAYER_VITAMIO;
		if (brand != null && model != null && mPlayerList != null) {
			String mBrand = brand.toLowerCase();
			String mModel = model.toLowerCase();
			// Brand "Anhui_Mohe" with model "E900" forms "anhui_mohe_e900", which maps to 2.
			String mKey = mBrand + "_" + mModel;
			Integer mValue = mPlayerList.get(mKey);
			if (mValue != null) {
				mMediaPlayer = mValue;
			}
		}
		return mMediaPlayer;
	}

	/**
	 * 初始化数据，如果存放在文件中，可修改当前代码获取代码
	 */
	private static void loadData() {
		// The entries are fixed, and put replaces existing values, so running this again leaves
		// the same four mappings.
		if (mPlayerList == null) {
			mPlayerList = new HashMap<String, Integer>();
		}
		final String KEY_ANHUI_MOHE_E8205 = "anhui_mohe_e8205";
		final String KEY_ANHUI_MOHE_E900 = "anhui_mohe_e900";
		final String KEY_ANHUI_MOHE_B760EV3 = "anhui_mohe_b760ev3";
		final String KEY_GUIZHOU_SARFT_N9201 = "guizhou_sarft_n9201";

		mPlayerList.put(KEY_ANHUI_MOHE_E8205, MEDIA_PLAYER_SKYWORTH);
		mPlayerList.put(KEY_ANHUI_MOHE_E900, MEDIA_PLAYER_SKYWORTH);
		mPlayerList.put(KEY_ANHUI_MOHE_B760EV3, MEDIA_PLAYER_SYSTEM);
		mPlayerList.put(KEY_GUIZHOU_SARFT_N9201, MEDIA_PLAYER_SYSTEM);

	}

}
