/*
 * Keeps one lazily created object that carries public status values and an Android Context. Every
 * caller of getInstance gets that same object, so a value written to one of its fields is seen by
 * every other caller.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("NewApi")
public class Cocos2dxAPIBridge {
	private static Cocos2dxAPIBridge instance = null;
	
	public static enum UpdaterStatus {
		Updater_Waiting,
		Updater_YES,
		Updater_Cancel
	}
	public int WX_SHARE_STATE = 1;
 	/**
 	 * Stored as the enum's ordinal, so 0 is Updater_Waiting, 1 is Updater_YES and 2 is
 	 * Updater_Cancel.
 	 */
 	public int updaterStatus = UpdaterStatus.Updater_Waiting.ordinal();
	public int percent = 0;
		
	private Context context = null;
	private String share_address = null;
	private Cocos2dxAPIBridge() {

	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public static Cocos2dxAPIBridge getInstance() {
		if (instance == null) {
			instance = new Cocos2dxAPIBridge();
		}
		return instance;
	}
 
	public int onPause = 0;
	public int onResume  = 0;

}
