/*
 * Base Android media player holding the shared state that concrete players use: the activity, its
 * audio manager, the event callback and the screen size read once at construction. It provides
 * music-stream volume control and swaps a play URL for a same-named file in a local directory. It
 * also posts completion, error and fast-rewind events to the callback on the UI thread, and maps a
 * 1280x720 layout onto real screen pixels. The remaining IMediaPlayer methods are left abstract or
 * given empty bodies for subclasses to override.
 */
package ott.torrono.com.ott.lib.media.interfaces;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FilenameFilter;

public abstract class AbstractPlayer implements IMediaPlayer {

	protected AudioManager audioManager;

	protected Activity mAct;

	protected IMediaCallback mMediaCallback;

	/**
	 * Set only in the constructor from the default display; setSurfaceView scales all coordinates
	 * against these two values.
	 */
	protected int mScreenWidth;
	protected int mScreenHeight;

	protected FrameLayout mContainer;

	public static String CHANNEL_LEFT = "Left";
	public static String CHANNEL_RIGHT = "Right";
	public static String CHANNEL_STEREO = "Stereo";

	public AbstractPlayer(Activity activity, IMediaCallback mediaCallback) {
		this.mAct = activity;
		this.mMediaCallback = mediaCallback;
		audioManager = (AudioManager) mAct.getSystemService(Context.AUDIO_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		mAct.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.mScreenWidth = metrics.widthPixels;
		this.mScreenHeight = metrics.heightPixels;
	}

	/**
	 * 返回系统当前音量
	 * @return 系统当前音量
	 */
	public int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 调整系统音量
	 * @param volume 目标音量
	 */
	public void setVolume(int volume) {
		// Only the upper bound is clamped, so a request above the stream maximum plays at the
		// maximum. Flag 0 sets the volume without showing system volume UI.
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (volume >= maxVolume) {
			volume = maxVolume;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	/*
	 * 获取重定位之后的文件的路径
	 * @param 
	 * playUrl：播放地址
	 * relocatPath：重定位路径
	 * @return 
	 * relocatedPlayUrl 如果重定位之后的文件存在，则返回重定位之后的playUrl，否则返回原始的playUrl
	 */
	public String getRelocatedPlayUrl(String playUrl, String relocatPath){
		if(playUrl != null && relocatPath != null){
			File relocatedPathFile = new File(relocatPath);
			//如果文件存在
			if (relocatedPathFile.exists()) {
				// Example: for "a/b/song.mp4" the name after the last slash is "song.mp4". If
				// "/sdcard/res" holds "SONG.MP4", the result is "/sdcard/res/SONG.MP4".
				int index = playUrl.lastIndexOf('/');
				if (index != -1) {
					index = index + 1;
					final String playUrlFileName = playUrl.substring(index);

					// The name match ignores case, and the first matching entry is used. list
					// returns null when the path exists but is not a readable directory, so the
					// URL is then returned unchanged.
					String[] relocatedFiles = relocatedPathFile.list(new FilenameFilter() {
						public boolean accept(File dir, String name) {
							if (name != null && name.equalsIgnoreCase(playUrlFileName)) {
								return true;
							}
							return false;
						}
					});

					//如果重定位之后的文件存在
					if (relocatedFiles != null && relocatedFiles.length > 0) {

						//更新播放地址
						if (relocatPath.endsWith("/")) {
							playUrl = relocatPath + relocatedFiles[0];
						} else {
							playUrl = relocatPath + "/" + relocatedFiles[0];
						}
					}
				}
			}		
		}
		
		return playUrl;
	}

	/**
	 * Runs on the UI thread. onMediaError fires before onMediaErrorParams. The callback is read
	 * inside run, so one cleared through setLisenter before the post runs is skipped.
	 */
	protected void jsOnError(final int errorcode, final int errorType, final int sysErrorCode) {
		if (this.mAct != null) {
			this.mAct.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(AbstractPlayer.this.mMediaCallback!=null){
						AbstractPlayer.this.mMediaCallback.onMediaError();
						AbstractPlayer.this.mMediaCallback.onMediaErrorParams(errorcode, errorType, sysErrorCode);
					}
				}
			});
		}
	}

	protected void jsOnCompletion() {
		if (this.mAct != null) {
			this.mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (AbstractPlayer.this.mMediaCallback != null) {
						AbstractPlayer.this.mMediaCallback.onMediaCompletion();
					}
				}
			});
		}
	}

	protected void jsOnFastRewindAutoPlay() {
		if (this.mAct != null) {
			this.mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (AbstractPlayer.this.mMediaCallback != null) {
						AbstractPlayer.this.mMediaCallback.OnMediaFastRewindAutoPlay();
					}
				}
			});
		}
	}

	public void setSurfaceView(SurfaceView surfaceView, int left, int top, int width, int height) {
		// Inputs are in a 1280x720 design space. Example: on a 1920x1080 screen, left 640 becomes
		// 960 and top 360 becomes 540. A width or height of -1 means the full screen dimension.
		int realLeftInPx = left * mScreenWidth / 1280;

		int realTopInPx = top * mScreenHeight / 720;

		int realWidthInPx =0;
		if(width==-1){
			realWidthInPx=mScreenWidth;
		}else{
			realWidthInPx=width * mScreenWidth / 1280;
		}
		
		int realHeightInPx=0;
		if(height==-1){
			realHeightInPx=mScreenHeight;
		}else{
			realHeightInPx=height * mScreenHeight / 720;	
		}
		
		// The view's existing params must be FrameLayout.LayoutParams or the cast throws. When the
		// view has none yet, new params are created at the scaled size.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();

		if (lp == null) {
			lp = new FrameLayout.LayoutParams(realWidthInPx, realHeightInPx);
		} else {
			lp.width = realWidthInPx;
			lp.height = realHeightInPx;
		}
		lp.leftMargin = realLeftInPx;
		lp.topMargin = realTopInPx;
		final FrameLayout.LayoutParams finalLp = lp;
		// Applying the params is posted to the UI thread, so this method may be called from any
		// thread.
		mAct.runOnUiThread(new Runnable() {
			public void run() {
				surfaceView.setLayoutParams(finalLp);
				Log.i("AbstractPlayer","设置画布大小·····");
			}
		});

	}

	public void setContainer(FrameLayout container) {
		this.mContainer = container;
	}

	public void setLisenter(IMediaCallback callback) {
		this.mMediaCallback=callback;
		
	}
	
	/**
	 * Empty default; subclasses that create a real player override this.
	 */
	@Override
	public void initMediaPlayer(String url, int left, int top, int width, int height, boolean isMix, int startTime) {
		
	}

	public void setProgressBarUIFlag(int isShow) {
	}
	public void setAudioVolumeUIFlag(int isShow) {
	}
	
	public void initializePlayerLibs(Activity activity){
		
	}
	
	@Deprecated
	public void initJsPlayer(int playMode){
		
	}
	
	@Deprecated
	public void switchPlayer(int targetMediaPlayer){
		
	}
	
	@Deprecated
	public void playBySpecificMp(int targetMediaPlayer, int playingTime, String playUrl) {
	}
	
	@Deprecated
	public void playBySpecificMp(int targetMediaPlayer, int playingTime, String playUrl, int playMode) {
		
	}
	
	@Deprecated
	public void playMixByPosition(int playMode, String audioUrl, String videoUrl) {
		
	}
	
	@Deprecated
	public void playBySpecificMp(int targetMediaPlayer, int playingTime, String playUrl, int left, int top, int width, int height) {
		
	}
	
	@Deprecated
	public void playByPosition(int playingTime, String playUrl) {
		
	}
	
	@Deprecated
	public void playByPosition(int playingTime, String playUrl, int playMode) {
		
	}
	
	@Deprecated
	public void playByPosition(int playingTime, String playUrl, int left, int top, int width, int height) {
	}
	
	@Deprecated
	public void playMixByPosition(int playingTime, String audioUrl, String videoUrl, int left, int top, int width, int height) {
		
	}
	
	/**
	 * -1 reports that no player type is recommended.
	 */
	@Deprecated
	public int getRecommendPlayer(){
		return -1;
	}

	public boolean isADPlaying() {
		return false;
	}
	
	@Override
	public void start(String url) {
	}
	
	@Override
	public void translate(int type, int code, int startSize) {
	}
	
	@Override
	public void stopRecord() {
	}

}
