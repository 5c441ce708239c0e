package ott.torrono.com.ott.lib.media.interfaces;

import android.app.Activity;

/**
 * Playback contract. AbstractPlayer gives empty bodies for initializePlayerLibs, start, translate,
 * stopRecord, both UI flags and the seven-argument initMediaPlayer.
 */
public interface IMediaPlayer {
	/**
	 * 初始化Kalaok播放器
	 * @param playerType 
	 */
	public void initKalaokPlayer(int playerType);
	/**
	 * 初始化数据层
	 * @param activity 上下文对象
	 */
	public void initializePlayerLibs(Activity activity);
	
	/**
	 * 开始播放视频（临时使用）
	 */
	public void start(String audioUrl);
	
	/**
	 * KALAOK平台评分
	 * @param callback 
	 * @param type 评分类型
	 * @param rate 评分数
	 */
	public void translate(int type, int rate, int callback);
	
	/**
	 * 停止KALAOK录音
	 */
	public void stopRecord();
	
	/**
	 * @param isShow 0不显示（默认）1显示
	 */
	public void setProgressBarUIFlag(int isShow);
	/**
	 * @param isShow 0不显示（默认）1显示
	 */
	public void setAudioVolumeUIFlag(int isShow);
	
	/**
	 * @param url 播放地址
	 * @param left 
	 * @param top
	 * @param width 
	 * @param height
	 * @param isMix 是否音视频分开
	 * @param mediaPlayer 
	 * 1：Android 原生媒体库 MediaPlayer ；
	 * 2：IJK 媒体库 IjkMediaPlayer；
	 * 3：金山clound云媒体库 ；
	 * 建议：音视频分开的话建议使用IJK的播放器
	 * 
	 */
	public void initMediaPlayer(String url, int left, int top, int width, int height, boolean isMix, int mediaPlayer);
	
	/**
	 * @param left 视频播放框距离左边距离
	 * @param top 视屏播放框距离上面距离
	 * @param width 视频播放框宽度
	 * @param height 视屏播放框高度
	 */
	public void changeVideoSize(int left,int top,int width,int height);
	
	
	public boolean isPlaying();
	
	/**
	 * 是否整个画面显示为视频
	 */
	public boolean isPlayingVideo();

	public void setMuteFlag(int muteFlag);

	public void initMediaPlayer(String url);

	public void initMediaPlayer(String url, int left, int top, int width, int height);

	/**
	 * 仅适用于特定项目的定位播放，其它项目勿用
	 * 
	 * @param playUrl
	 * @param playPositon
	 */
	public void initMediaPlayer(String playUrl, int playPositon);

	/**
	 * The overloads differ only in argument order: (String, int) and (int, String) call different
	 * methods.
	 */
	public void initMediaPlayer(int playerPosition, String playUrl);

	public void initMediaPlayer(int playerPosition, String playUrl, int mediaPlayer);

	public void initMediaPlayer(int playerPosition, String playUrl, int left, int top, int width, int height);

	/**
	 * 仅适用于特定项目的定位播放，其它项目勿用
	 * 
	 * @param playerPosition
	 * @param audioUrl
	 * @param videoUrl
	 */
	public void initMixMediaPlayer(int playerPosition, String audioUrl, String videoUrl);

	public void pause();

	public void stop();

	public void playFromStart();

	public void resume();

	/**
	 * AbstractPlayer's overload that also takes a SurfaceView treats the last two values as width
	 * and height in 1280x720 units.
	 */
	public void setSurfaceView(int left, int top, int width, int height);

	public void fastForward(int time);

	public int getCurrentPosition();

	public void fastRewind(int time);

	/**
	 * 获取播放媒体总时长，单位秒
	 * @return 单位秒
	 */
	public int getMediaDuration();

	/**
	 * 获取当前播放某个媒体的播放时间，单位秒s
	 * @return
	 */
	public int getCurrentPlayTime();

	/**
	 * 跳转到该位置播放
	 * @param type
	 * @param seconds
	 */
	public void playByTime(int type, int seconds);

	public String getCurrentAudioChannel();

	public void setLooping(boolean looping);

	public void switchAudioChannel();

	public void replay();

	/**
	 * Deprecated. Callers should not rely on it.
	 */
	@Deprecated
	public boolean isNeedReplay();

	public void switchAudioChannel(int audioChannel);

	public void initMixMediaPlayer(int playerPosition, String audioUrl, String videoUrl, int left, int top, int width, int height);

	/**
	 * 重定位播放地址
	 */
	public void relocatePlayUrl(String localResDir);


}
