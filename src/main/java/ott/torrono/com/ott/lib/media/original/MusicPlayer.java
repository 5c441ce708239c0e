/*
 * Wraps one Android MediaPlayer for URL playback and keeps its own integer status (255 unknown, 1
 * prepared, 2 playing, 3 paused, 4 stopped, 5 completed, 6 error) that gates which calls act on
 * the player. play resets the player and fields, sets the data source and prepares asynchronously,
 * and onPrepared then starts or seeks. MediaPlayer callbacks, except seek completion, become
 * numbered Messages on mStatusHandler, which calls the registered listener later on the handler's
 * thread. Fast forward and rewind are simulated: the player is paused and mSteepHandler moves a
 * virtual position by level times 2000 ms once a second, seeking to it each time.
 */
package ott.torrono.com.ott.lib.media.original;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.torrono.ott.lib.log.LTLog;

import java.io.IOException;

/**
 * One instance serves as every MediaPlayer listener; the constructor registers it for each
 * callback.
 */
public class MusicPlayer implements 
MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, 
MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,MediaPlayer.OnErrorListener {
	
	private Context mContext;
	
	/**
	 * 底层MediaPlayer
	 */
	private MediaPlayer mPlayer;
	
	/**
	 * 播放器id
	 */
	private int mPlayerId;
	/**
	 * 播放链接
	 */
	private String        mUrl;
	/**
	 * 出始声道，默认左右声道
	 */
	private int mChannelType=3;//3 both;1 left;2 right;4 mute
	/**
	 * 播放器Surface
	 */
	private SurfaceHolder mSurfaceHolder;
	/**
	 * 播放器当前状态，默认为255 UnKnow
	 * 1 prepared;2 playing;3 pause;4 stop;5 completion;6 exception
	 */
	private int           mStatus =255;
	
	/**
	 * onprepare后是否立即播放，默认为true
	 */
	private boolean mIsPlayImmediately=true;//prepare后是否立播放
	/**
	 * When nonzero, onPrepared seeks here instead of calling start; play and reset set it back to
	 * 0.
	 */
	private int mStartPosition=0;//开始播放位置
	
	/**
	 * reset leaves the new player in the Idle state before the listeners are attached.
	 */
	public MusicPlayer (Context context) {
		mContext = context;
		mPlayer = new MediaPlayer();
		mPlayer.reset();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnVideoSizeChangedListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnInfoListener(this);
		mPlayer.setOnSeekCompleteListener(this);
	}
	
	/**
	 * 设置音量
	 * @param leftVolume
	 * @param rightVolume
	 */
	public void setVolume(float leftVolume, float rightVolume){
		if(mPlayer!=null){
			mPlayer.setVolume(leftVolume, rightVolume);
		}
	}
	/**
	 * <p>
	 * 设置声道
	 * </p>
	 * 1 left
	 * 2 right
	 * 4 mute
	 * 其它 both
	 * 
	 * @param channel
	 */
	public void setChannel(int channel){
		// Channel 1 gives volume (1,0), 2 gives (0,1) and 4 gives (0,0); any other value is stored
		// as given but plays both sides, so 7 is stored as 7 with volume (1,1). With no player,
		// nothing is stored.
		if(mPlayer!=null){
			if(channel == 1){
				mChannelType = channel;
				setVolume(1, 0);
			}else if(channel == 2){
				mChannelType = channel;
				setVolume(0, 1);
			}else if(channel == 4){
				mChannelType = channel;
				setVolume(0, 0);
			}else{
				mChannelType = channel;
				setVolume(1, 1);
			}
		}
	}
	public int getChannel(){
		return mChannelType;
	}
	
	public MediaPlayer getCurPlayer(){
		return mPlayer;
	}
	
	public void setPlayUrl(String url){
		this.mUrl = url;
	}
	
	public int getStatus(){
		return mStatus;
	}
	
	public interface IOnPlayerStatusChangedListener{
		void onPrepared(int playerID);
		void onPlaying(int playerID);
		void onCompletion(int playerID,int position,int duration);
		void onBufferingUpdate(int playerID,int percent);
		void onVideoSizeChanged(int playerID,int width,int height);
		void onSeekComplete(int playerID);
		void onError(int playerID,int what,int associate);
		void onInfo(int playerID,int attr,int value);
		void onFastRewindAutoPlay();
	}
	private IOnPlayerStatusChangedListener mStatusListener;
	
	public void setStatusListener(IOnPlayerStatusChangedListener listener){
		mStatusListener = listener;
	}
	
	/**
	 * Only stores the holder; play applies it on the next start, whereas setSurfaceHolderImp
	 * applies it at once.
	 */
	public void setPlaySurfaceHolder(SurfaceHolder surfaceholder){
		this.mSurfaceHolder = surfaceholder;
	}
	
	public void setSurfaceHolderImp(SurfaceHolder imp){
		this.mSurfaceHolder = imp;
		if(mPlayer!=null){
			mPlayer.setDisplay(mSurfaceHolder);
			mPlayer.setScreenOnWhilePlaying(true);
		}
	}
	
	public void setIsPlayImmediatelyOnPrepare(boolean is){
		this.mIsPlayImmediately = is;
	}
	
	/**
	 * For error, stopped, unknown or completed status this returns false without asking
	 * MediaPlayer; paused (3) passes the check and MediaPlayer reports false.
	 */
	public boolean isPlaying(){
		if(mPlayer!=null 
				&& mStatus != 6
				&& mStatus != 4
				&& mStatus != 255
				&& mStatus != 5){
			return mPlayer.isPlaying();
		}else{
			return false;
		}
	}
	
	/************************************************************************************/
	//全程快退功能代码
	/**
	 * 获取当前ＳＰＥＥＤ等级，０为正常，正数为快进，负数为快退
	 */
	public int getSpeedLevel(){
		return mSteepLevel;
	}
	/**
	 * Speed level set by speedOnLevel; each step moves the virtual position by this times 2000 ms.
	 */
	private int mSteepLevel;
	
	// 切换媒资时需要复位
	public void resetPlay(){
		// Status is set to 255 here, so a second call does nothing until status changes again.
		if(mStatus != 255 && mPlayer!=null){
			mStatus = 255;
			mPlayer.reset();
		}
	}
	public void resetStatus(){
		mStatus =255;
	}
	public void resetChanelType(){
		mChannelType = 3;
	}
	public void resetUrl(){
		mUrl = null;
	}
	public void resetStartPosition(){
		mStartPosition=0;
	}
	
	public void resetSteepLevel(){
		mSteepLevel = 0;
	}
	public void resetIsPlayImmediately(){
		mIsPlayImmediately = true;
	}
	
	/**
	 * The player is reset to Idle before setDataSource, which MediaPlayer requires. resetUrl runs
	 * before setPlayUrl, so a null argument leaves mUrl null instead of reusing the previous link.
	 * mIsPlayImmediately is kept; only reset restores it.
	 */
	public void play(String url){
		if(mPlayer!=null){
			stop();
			resetPlay();
			resetStatus();
			resetChanelType();
			resetStartPosition();
			resetUrl();
			resetSteepLevel();
			// Clears the cached duration so dragTo reads the new media's duration.
			mSpeedDuration = 0;
			if (url != null) {
				this.setPlayUrl(url);
			}
			if(mSurfaceHolder != null){
				mPlayer.setDisplay(mSurfaceHolder);
			}
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				mPlayer.setDataSource(mUrl);
				// Returns at once; playback continues in onPrepared.
				mPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				// A failed start sets status 6 and reports an error to the listener.
				mStatus =6;
				handlerSendOnError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				e.printStackTrace();
			} catch (IllegalStateException e) {
				mStatus =6;
				handlerSendOnError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				e.printStackTrace();
			} catch (IOException e) {
				mStatus =6;
				handlerSendOnError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				e.printStackTrace();
			}
		}
	}
	
	private Handler mHandler = new Handler();
	
	/**
	 * Works only while playing or paused. The position is capped at the cached duration: with
	 * duration 60000, a request for 75000 becomes 60000, and the delayed check 60000 < 60000
	 * fails, so no seek happens; 30000 seeks after 300 ms. Status is checked again when the
	 * Runnable runs, because it may change during the delay.
	 */
	public void dragTo(long position){
		if (isPlaying() || mStatus ==3) {
			if(mPlayer!=null && mSpeedDuration<=0){
				mSpeedDuration =  mPlayer.getDuration();
			}
			final int seekPosition = (int) (mSpeedDuration >0 && mSpeedDuration < position ? mSpeedDuration
					: position);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if ((isPlaying() || mStatus ==3 )&& seekPosition < mSpeedDuration) {
							
							mPlayer.seekTo(seekPosition);
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			},300);
		}
	}

	/**
	 * mSteepLevel changes even if stepping is already active, because startSpeed then returns
	 * early; the next step uses the new level.
	 */
	public void speedOnLevel(int level){
		if(mPlayer!=null && (mStatus == 3
				|| mStatus ==2)){
			mSteepLevel = level;
			startSpeed();
		}
	}
	
	/**
	 * Removes the pending step message before playback resumes.
	 */
	public void speedResume(){
		stopSpeed();
		start();
	}
	
	public void start(){
		if(mPlayer!=null){
			mSpeedOrRewind = false;
			mStatus = 2;
			mPlayer.start();
		}
	}
	public void pause(){
		mSpeedOrRewind = false;
		if(mPlayer!=null && mStatus ==2){
			mPlayer.pause();
			mStatus = 3;
		}
	}
	public void continues(){
		mSpeedOrRewind = false;
		if(mPlayer!=null && mStatus == 3){
			mPlayer.start();
			mStatus = 2;
		}
	}
	/**
	 * A paused player is not stopped, since isPlaying is false in that state.
	 */
	public void stop(){
		mSpeedOrRewind = false;
		if(isPlaying() && mPlayer!=null){
			mPlayer.stop();
			mStatus = 4;
		}
	}
	
	/**
	 * After this mPlayer is null, and the null-guarded methods no longer touch a player.
	 */
	public void release(){
		reset();
		if(mPlayer!=null){
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	/**
	 * 完全重置播放器状态
	 */
	public void reset(){
		resetPlay();
		resetStatus();
		resetChanelType();
		resetStartPosition();
		resetUrl();
		resetSteepLevel();
		resetIsPlayImmediately();
	}
	
	/**
	 * Returns 0 outside playing or paused, and so do completion messages built from it.
	 */
	public int getPosition(){
		if(mPlayer!=null && (mStatus == 2 || mStatus ==3)){
			return mPlayer.getCurrentPosition();
		}
		return 0;
	}
	public int getDuration(){
		if(mPlayer!=null && (mStatus == 2 || mStatus ==3)){
			return mPlayer.getDuration();
		}
		return 0;
	}
	
	/**
	 * A true value keeps the step loop running; start, pause, continues and stop clear it, which
	 * makes the next queued step do nothing.
	 */
	private boolean mSpeedOrRewind;
	private long mSpeedPosition;
	private long mSpeedDuration;
	
	public boolean isSpeedOrRewind(){
		return mSpeedOrRewind;
	}
	
	/**
	 * Captures position and duration once, then sends the first step without delay; stepping uses
	 * these cached values.
	 */
	private void startSpeed(){
		if(mPlayer!=null && mSteepHandler!=null && !mSpeedOrRewind){
			mSpeedOrRewind = true;
			mSpeedPosition = mPlayer.getCurrentPosition();
			mSpeedDuration = mPlayer.getDuration();
			if(mSpeedPosition>=mSpeedDuration){
				mSpeedPosition = mSpeedDuration;
			}
			mSteepHandler.sendEmptyMessage(0);
		}
	}
	/**
	 * Example at level 2, position 10000, duration 60000: the step pauses, moves to 14000, seeks
	 * there and repeats after 1000 ms. Level 3 at 58000 gives 64000, so stepping ends at 59500
	 * with status 4 and a completion report, with no seek. Level -1 at 1500 gives -500, so it
	 * seeks to 500, resumes and reports auto-play. Level 0 just resumes. Each seek passes dragTo's
	 * check because this step set status 3.
	 */
	private Handler mSteepHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mSpeedOrRewind) {
				// 暂停
				if (mPlayer!=null && mStatus == 2) {
					mPlayer.pause();
					mStatus = 3;
				}
				mSpeedPosition = mSpeedPosition + mSteepLevel * 2000;
				if (mSteepLevel > 0 && mSpeedPosition >= mSpeedDuration) {
					mSpeedOrRewind = false;
					mSpeedPosition = mSpeedDuration - 500;
					mStatus = 4;
					handlerSendOnCompletion((int)mSpeedPosition,(int)mSpeedDuration);
				} else if (mSteepLevel < 0 && mSpeedPosition <= 0) {
					mSpeedOrRewind = false;
					mSpeedPosition = 500;
					dragTo(mSpeedPosition);
					continues();
					handlerSendOnFastRewindAutoPlay();
				}else if(mSteepLevel == 0){
					continues();
				}else {
					dragTo(mSpeedPosition);
					sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};
	
	
	private void stopSpeed(){
		mSpeedOrRewind = false;
		if(mSteepHandler!=null){
			mSteepHandler.removeMessages(0);
		}
	}
	
	/**
	 * what selects the listener method: 1 prepared, 2 error, 3 playing, 4 info, 5 completion, 6
	 * seek complete, 7 buffering, 8 size, 9 fast-rewind auto play. arg1 and arg2 carry the values.
	 * With no listener set, the message is dropped.
	 */
	private Handler mStatusHandler = new  Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg!=null){
				switch (msg.what) {
				case 1://onPrepared
					if(mStatusListener!=null){
						mStatusListener.onPrepared(mPlayerId);
					}
					break;
					
				case 2://onError
					if(mStatusListener!=null){
						mStatusListener.onError(mPlayerId,msg.arg1, msg.arg2);
					}
					break;
					
				case 3://onPlaying
					if(mStatusListener!=null){
						mStatusListener.onPlaying(mPlayerId);
					}
					break;
					
				case 4://onInfo
					if(mStatusListener!=null){
						mStatusListener.onInfo(mPlayerId,msg.arg1, msg.arg2);
					}
					break;
					
				case 5://onCompletion
					if(mStatusListener!=null){
						mStatusListener.onCompletion(mPlayerId,msg.arg1, msg.arg2);
					}
					break;
					
				case 6://onSeekComplete
					if(mStatusListener!=null){
						mStatusListener.onSeekComplete(mPlayerId);
					}
					break;
					
				case 7://onBufferingUpdate
					if(mStatusListener!=null){
						mStatusListener.onBufferingUpdate(mPlayerId,msg.arg1);
					}
					break;
					
				case 8://onVideoSizeChanged
					if(mStatusListener!=null){
						mStatusListener.onVideoSizeChanged(mPlayerId,msg.arg1, msg.arg2);
					}
					break;
				case 9://onFastRewindAutoPlay
					if(mStatusListener!=null){
						mStatusListener.onFastRewindAutoPlay();
					}
					break;
				}
			}
		}
	};
	
	public void handlerSendOnPrepared(){
		if(mStatusHandler!=null){
			Message msg = Message.obtain();
			msg.what = 1;
			mStatusHandler.sendMessage(msg);
		}
	}
	public void handlerSendOnError(int what,int extra ){
		if(mStatusHandler!=null){
			Message msg = Message.obtain();
			msg.what = 2;
			msg.arg1 = what;
			msg.arg2 = extra;
			mStatusHandler.sendMessage(msg);
		}
	}
	public void handlerSendOnInfo(int onInfoAttr, int onInfoValue){
		if(mStatusHandler!=null){
			Message msg = Message.obtain();
			msg.what = 4;
			msg.arg1 = onInfoAttr;
			msg.arg2 = onInfoValue;
			mStatusHandler.sendMessage(msg);
		}
	}
	/**
	 * Built before onCompletion sets status 5, so position and duration are still read while
	 * status is 2 or 3.
	 */
	public void handlerSendOnCompletion(){
		if(mStatusHandler!=null){
			Message msg = Message.obtain();
			msg.what = 5;
			msg.arg1 = getPosition();
			msg.arg2 = getDuration();
			mStatusHandler.sendMessage(msg);
		}
	}
	public void handlerSendOnCompletion(int position,int duration){
		if(mStatusHandler!=null){
			Message msg = Message.obtain();
			msg.what = 5;
			msg.arg1 = position;
			msg.arg2 = duration;
			mStatusHandler.sendMessage(msg);
		}
	}
	public void handlerSendOnBufferingUpdate(int percent){
		if(mStatusHandler!=null){
			Message msg = Message.obtain();
			msg.what = 7;
			msg.arg1 = percent;
			mStatusHandler.sendMessage(msg);
		}
	}
	public void handlerSendOnVideoSizeChanged(int video_width,int video_height){
		if(mStatusHandler!=null){
			Message msg = Message.obtain();
			msg.what = 8;
			msg.arg1 = video_width;
			msg.arg2 = video_height;
			mStatusHandler.sendMessage(msg);
		}
	}
	public void handlerSendOnFastRewindAutoPlay(){
		if(mStatusHandler!=null){
			Message msg = Message.obtain();
			msg.what = 9;
			mStatusHandler.sendMessage(msg);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		handlerSendOnVideoSizeChanged(width, height);
	}

	/**
	 * Returns without changes or notice if status is already paused. The listener is notified
	 * before playback begins. If mIsPlayImmediately is false, status stays 1 and the caller must
	 * call start, since continues needs status 3.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		if(mStatus == 3){
			return;
		}
		mStatus = 1;
		handlerSendOnPrepared();
		if(mIsPlayImmediately && mPlayer!=null){
			if (mStartPosition != 0) {
				mStatus = 2;
				mPlayer.seekTo(mStartPosition);
			}else{
				mStatus = 2;
				mPlayer.start();
			}
		}
	}

	

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		handlerSendOnInfo(what, extra);
		return false;
	}

	/**
	 * Returning true tells MediaPlayer the error was handled, so it does not call onCompletion
	 * afterward.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mStatus = 6;
		handlerSendOnError(what, extra);
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		handlerSendOnBufferingUpdate(percent);
		
	}



	/**
	 * Skips status 4 (stop, or the end of fast forward, which already reported completion) and 5,
	 * so each end is reported once.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		LTLog.i("MusicPlayer", "onCompletion-->"+mp);
		if(mStatus !=4 && mStatus !=5){
			handlerSendOnCompletion();
			mStatus = 5;
		}
	}

}
