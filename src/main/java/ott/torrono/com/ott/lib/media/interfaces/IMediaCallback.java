/*
 * Events a player reports to its host. AbstractPlayer's jsOn helpers deliver completion, errors
 * and fast-rewind auto-play on the UI thread.
 */
package ott.torrono.com.ott.lib.media.interfaces;

public interface IMediaCallback {

	public void OnMediaFastRewindAutoPlay();

	public void onMediaCompletion();

	public void onMediaError();
	
	public void onMediaErrorParams(int errorcode,int errorType,int sysErrorCode);

	public void onMediaStart();

	public void onGrade(String score);
	
	/**
	 * 回调接口
	 * @param videoWidth 源视频宽度
	 * @param videoHeight 源视频高度
	 */
	public void onVideoSizeChange(int videoWidth,int videoHeight);

}
