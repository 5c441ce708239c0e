/*
 * Singleton holding a level enum and an optional listener. AuthManager reads the listener for a
 * version code; when the listener is null, the old URL parser is used.
 */
package com.mirono.epg.ap;

public class LevelManager {

	private static LevelManager instance = new LevelManager();
	private Level currentLevel = null;
	private LevelManagerListener managerListener = null;

	private LevelManager() {

	}
	
	public LevelManagerListener getLevelManagerListener(){
		return managerListener;
	}
	
	public static LevelManager GetInstance() {
		return instance;
	}

	public enum Level {
		LEVEL_NORMAL, LEVEL_CHILDREN
	}
	
	public interface LevelManagerListener{
		//获取应用的版本号
		public String getInterfaceVersionCode();
	}
}
