/*
 * Measures microphone loudness. getNoiseLevel opens an 8 kHz, 16-bit AudioRecord and starts
 * DecibelRunnable, which reads a buffer about every 500 ms and turns its mean square into a volume
 * from 0 to 100 that getVolume returns. isGetVoiceRun gates both a second start and the sampling
 * loop, and setGetVoiceRun(false) stops sampling. mLock guards the creation and clearing of
 * mAudioRecord.
 */
package ott.torrono.com.ott.lib.media.ijkplayer.grade;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class Record {
	//录音
	/** 采样率 */
	private final static int SAMPLE_RATE = 8000;
	private static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(
			SAMPLE_RATE, AudioFormat.CHANNEL_IN_DEFAULT,
			AudioFormat.ENCODING_PCM_16BIT);
	
	 private Object mLock = new Object();
	 private volatile boolean isGetVoiceRun;
     	//得分正常的噪音范围在0-100
    public int volume = 0;
	private volatile AudioRecord mAudioRecord;
	
	/**
	 * 启动录音线程
	 */
	public void getNoiseLevel() {
		// A second call while sampling is running only logs and returns.
		if (isGetVoiceRun) {	
			Log.e("AudioRecord", "正在录制");
			return;
		}
		synchronized (mLock) {
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					SAMPLE_RATE, AudioFormat.CHANNEL_IN_DEFAULT,
					AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
		}
		if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			Log.e("sound", "mAudioRecord初始化失败");
			mAudioRecord.release();
			mAudioRecord = null;
			return;
		}
		isGetVoiceRun = true;
		
		new Thread(new DecibelRunnable()).start();
	}
	
	/**
	 * 
	 * 得到音量
	 * @return
	 */
	public int getVolume() {
		return volume;
	}
	
	public class DecibelRunnable implements Runnable {

		/**
		 * Captures the recorder current at construction, so this thread stops once mAudioRecord is
		 * replaced and never releases a newer recorder.
		 */
		private final AudioRecord record = mAudioRecord;

		public void run() {
			try {
				record.startRecording();
				short[] buffer = new short[BUFFER_SIZE];
				while (isGetVoiceRun && mAudioRecord == record) { //判断是否在录音中，true继续录音，否则结束

					int r = record.read(buffer, 0, BUFFER_SIZE);
					long v = 0;
					// 将 buffer 内容取出，进行平方和运算
					for (int i = 0; i < buffer.length; i++) {
						v += buffer[i] * buffer[i];
					}

					// 平方和除以读取长度，得到音量大小
					volume = (int) (10 * Math.log10(v / (double) r));
					if (volume < 15 ) {
						volume = 0;
					}
					if (volume > 30) {
						volume = volume + 15;
					}
					if (volume > 100 || volume < 0) {
						volume = 0; 
					}
					// 每500毫秒取一次
					synchronized (mLock) {
						try {
							// wait releases mLock during the pause, so getNoiseLevel can still
							// take the lock meanwhile.
							mLock.wait(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				Log.e("sound", "录音失败", e);
				if (mAudioRecord == record) {
					isGetVoiceRun = false;
				}
			} finally {
				if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					record.stop();
				}
				record.release();
				synchronized (mLock) {
					// Cleared only if no newer recorder has taken the field.
					if (mAudioRecord == record) {
						mAudioRecord = null;
					}
				}
			}

		}
	}
	public void setGetVoiceRun(boolean isGetVoiceRun) {
		this.isGetVoiceRun = isGetVoiceRun;
	}

}
