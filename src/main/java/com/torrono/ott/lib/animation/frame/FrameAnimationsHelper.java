/*
 * Plays a frame-by-frame animation on an ImageView, taking the frames from either resource IDs or
 * image file paths. The lazily created singleton only creates FramesSequenceAnimation objects.
 * Each of these, when built, posts a setup task to the view that shows frame 0 and, on API 11 and
 * above, creates mBitmapOptions; when that field is non-null, the loop uses sampled decoding.
 * start() picks the resource loop or the file loop. The loop runs on the Handler of the
 * constructing thread, reschedules itself every mDelayMillis, decodes the next frame at a size
 * fitted to the view and posts it back to the view. stop() clears both run flags and drops every
 * pending tick.
 */
package com.torrono.ott.lib.animation.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 *播放帧动画的工具类。
 */
public class FrameAnimationsHelper {

    private static FrameAnimationsHelper mInstance;

    private FrameAnimationsHelper() {}

    public static FrameAnimationsHelper getInstance() {
        // The instance is created on first use with no locking.
        if (mInstance == null) {
            mInstance = new FrameAnimationsHelper();
        }

        return mInstance;
    }

    /**
     * Each call returns a new, independent animation, and the animation starts only when start()
     * is called.
     */
    public FramesSequenceAnimation createFrameAnim(ImageView imageView, int[] resIDs, int fps) {
        return new FramesSequenceAnimation(imageView, resIDs, fps);
    }

    public FramesSequenceAnimation createFrameAnim(ImageView imageView, String[] fileNames, int fps) {
        return new FramesSequenceAnimation(imageView, fileNames, fps);
    }

    /**
     * This is a non-static inner class, so each animation also holds a reference to the helper.
     */
    public class FramesSequenceAnimation {

        private int[] mFrames; // 所涉及到的资源ID数组
        private String[] mFileFrames;
        /**
         * The index starts at -1 so that the first getNext() call returns frame 0.
         */
        private int mIndex; // 当前要显示的资源ID的索引===>显示范围在[0,mFrames.length-1]中
        private boolean mShouldRun; // true if the animation should continue running. Used to stop the animation
        private boolean mIsRunning; // true if the animation currently is running. prevents starting the animation twice
        /**
         * Only a soft reference to the view is held; once it is cleared, the next tick ends the
         * loop.
         */
        private SoftReference<ImageView> mSoftReferenceImageView; // 引用持有ImageView
        /**
         * The no-argument Handler binds to the Looper of the constructing thread, which must have
         * one; frame decoding runs on that thread.
         */
        private Handler mHandler;
        /**
         * Integer division: 24 fps gives 41 ms, fps above 1000 gives 0, and fps 0 throws
         * ArithmeticException.
         */
        private int mDelayMillis; // 一帧的时间=1秒/帧率

        /**
         * Sized like the first frame; it is recycled and set to null after the first sampled
         * frame.
         */
        private Bitmap mBitmap = null;

        /**
         * The frame loops only check whether this is null; resizeBitmap and resizeBitmapFromFile
         * build their own Options.
         */
        private BitmapFactory.Options mBitmapOptions;

        /**
         * With 3 frames, the loop shows indexes 0, 1 and 2, then wraps to 0. The wrap clears
         * mShouldRun, frame 0 is shown once more, and the loop stops at the next tick.
         */
        private boolean mPlayOnceFlag = false;

        public FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) {
            this.mHandler = new Handler();
            this.mFrames = frames;
            this.mIndex = -1;
            this.mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
            this.mShouldRun = false;
            this.mIsRunning = false;
            this.mDelayMillis = 1000 / fps;

            // Runs after the view is attached. Until then mBitmapOptions is null, and frames are
            // set without sampled decoding.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    // With no frames, nothing is shown and mBitmapOptions stays null.
                    if (mFrames == null || mFrames.length == 0) {
                        return;
                    }
                    // 加载第一帧
                    imageView.setImageResource(mFrames[0]);

                    // Bitmap reuse through inBitmap is available only from API 11.
                    if (Build.VERSION.SDK_INT >= 11) {
                        // This cast requires the first resource to load as a BitmapDrawable.
                        Bitmap bmpFirstSampleSize = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

                        int width = bmpFirstSampleSize.getWidth();
                        int height = bmpFirstSampleSize.getHeight();

                        Bitmap.Config config = bmpFirstSampleSize.getConfig();

                        // Same size and config as the first frame. Once mBitmapOptions is set, the
                        // frame loop takes the sampled-decode branch.
                        mBitmap = Bitmap.createBitmap(width, height, config);

                        mBitmapOptions = new BitmapFactory.Options();
                        mBitmapOptions.inBitmap = mBitmap;
                        mBitmapOptions.inMutable = true;
                        mBitmapOptions.inSampleSize = 1; // 默认采样率为1(默认不缩放)
                    }
                }
            });
        }

        public FramesSequenceAnimation(ImageView imageView, String[] fileNames, int fps) {
            this.mHandler = new Handler();
            this.mFileFrames = fileNames;
            this.mIndex = -1;
            this.mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
            this.mShouldRun = false;
            this.mIsRunning = false;
            this.mDelayMillis = 1000 / fps;

            imageView.post(new Runnable() {
                @Override
                public void run() {
                    if (mFileFrames == null || mFileFrames.length == 0) {
                        return;
                    }
                    // decodeFile returns null for a missing or undecodable file; the view is then
                    // cleared and setup stops, so the loop uses plain decodeFile.
                    Bitmap firstFrame = BitmapFactory.decodeFile(mFileFrames[0]);
                    // 加载第一帧
                    imageView.setImageBitmap(firstFrame);
                    if (firstFrame == null) {
                        return;
                    }

                    if (Build.VERSION.SDK_INT >= 11) {
                        // The drawable is the one set just above, so this is firstFrame itself.
                        Bitmap bmpFirstSampleSize = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

                        int width = bmpFirstSampleSize.getWidth();
                        int height = bmpFirstSampleSize.getHeight();

                        Bitmap.Config config = bmpFirstSampleSize.getConfig();

                        mBitmap = Bitmap.createBitmap(width, height, config);

                        mBitmapOptions = new BitmapFactory.Options();
                        mBitmapOptions.inBitmap = mBitmap;
                        mBitmapOptions.inMutable = true;
                        mBitmapOptions.inSampleSize = 1; // 默认采样率为1(默认不缩放)
                    }
                }
            });
        }

        public void setAnimationPlayOnce(boolean flag) {
            this.mPlayOnceFlag = flag;
        }

        private int getNext() {
            mIndex++;
            // The index is advanced first and then wrapped, so after the last index the value goes
            // back to 0.
            if (mIndex >= mFrames.length) {
                if (mPlayOnceFlag) {
                    mShouldRun = false;
                }
                mIndex = 0;
            }
            return mFrames[mIndex];
        }

        private String getNextFilePath() {
            mIndex++;
            if (mIndex >= mFileFrames.length) {
                if (mPlayOnceFlag) {
                    mShouldRun = false;
                }
                mIndex = 0;
            }
            return mFileFrames[mIndex];
        }

        public synchronized void start() {

            // The flag is set even when a loop is running, so a loop that play-once has just told
            // to stop carries on.
            mShouldRun = true;

            // if the animation is already running, we don't start a new one;
            // the already running loop cares for the animation.
            if (mIsRunning) {
                return;
            }


            // Resource frames take precedence. If both arrays are empty, nothing is scheduled and
            // mIsRunning stays false.
            if (mFrames != null && mFrames.length > 0) {
                startResAnim();
            } else if (mFileFrames != null && mFileFrames.length > 0) {
                startFileAnim();
            }
        }

        private void startResAnim() {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    ImageView imageView = mSoftReferenceImageView.get();
                    // The flags are checked on every tick, so stop() or a cleared view ends the
                    // loop at its next run.
                    if (!mShouldRun || imageView == null) {
                        mIsRunning = false;
                        return;
                    }
                    mIsRunning = true;
                    // The next tick is scheduled before decoding, so decode time does not lengthen
                    // the frame interval unless it exceeds mDelayMillis.
                    mHandler.postDelayed(this, mDelayMillis);
                    // While the view is hidden, ticks keep running but the index does not advance,
                    // so playback pauses on the current frame.
                    if (imageView.isShown()) {
                        if (mFrames.length <= 0) {
                            return;
                        }
                        int imageRes = getNext();
                        if (mBitmapOptions != null) { // so Build.VERSION.SDK_INT >= 11
                            Bitmap bitmap = null;
                            try {
                                // Decoding happens on the Handler's thread; only the setImage call
                                // is posted to the view.
                                bitmap = resizeBitmap(imageView, imageRes); // 配置了Options的Decode
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (bitmap != null) {
                                setImageBitmapOnUiThread(imageView, bitmap);
                            } else {
                                // If the sampled decode fails, the resource is set directly at
                                // full size.
                                setImageResourceOnUiThread(imageView, imageRes);
                            }
                            // 回收mBitmap并释放其引用
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mBitmap != null) {
                                        mBitmap.recycle();
                                        mBitmap = null;
                                    }
                                }
                            });
                        } else {
                            setImageResourceOnUiThread(imageView, imageRes);
                        }
                    }
                }
            };

            mHandler.post(runnable);
        }

        private void startFileAnim() {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    ImageView imageView = mSoftReferenceImageView.get();
                    if (!mShouldRun || imageView == null) {
                        mIsRunning = false;
                        return;
                    }
                    mIsRunning = true;
                    mHandler.postDelayed(this, mDelayMillis);
                    if (imageView.isShown()) {
                        if (mFileFrames.length <= 0) {
                            return;
                        }
                        String filePath = getNextFilePath();
                        if (mBitmapOptions != null) { // so Build.VERSION.SDK_INT >= 11
                            Bitmap bitmap = null;
                            try {
                                bitmap = resizeBitmapFromFile(imageView, filePath); // 配置了Options的Decode
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (bitmap != null) {
                                setImageBitmapOnUiThread(imageView, bitmap);
                            } else {
                                // If the full decode also returns null, setImageBitmapOnUiThread
                                // ignores it and the previous frame stays on screen.
                                setImageBitmapOnUiThread(imageView, BitmapFactory.decodeFile(filePath));
                            }
                            // 回收mBitmap并释放其引用
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mBitmap != null) {
                                        mBitmap.recycle();
                                        mBitmap = null;
                                    }
                                }
                            });
                        } else {
                            setImageBitmapOnUiThread(imageView, BitmapFactory.decodeFile(filePath));
                        }
                    }
                }
            };

            mHandler.post(runnable);
        }

        public synchronized void stop() {
            Log.i("info", "animation helper stop in");
            // mIndex is not reset, so a later start() continues from the frame where playback
            // stopped.
            mShouldRun = false;
            mIsRunning = false;
            // Each animation has its own Handler, so only this animation's ticks are removed;
            // setImage posts already queued on the view still run.
            mHandler.removeCallbacksAndMessages(null);
        }

        private void setImageBitmapOnUiThread(final ImageView image, final Bitmap bitmap) {
            // A null bitmap is ignored, leaving the current image in place.
            if (image == null || bitmap == null) {
                return;
            }
            image.post(new Runnable() {
                @Override
                public void run() {
                    image.setImageBitmap(bitmap);
                }
            });
        }

        private void setImageResourceOnUiThread(final ImageView image, final int resID) {
            if (image == null) {
                return;
            }
            image.post(new Runnable() {
                @Override
                public void run() {
                    image.setImageResource(resID);
                }
            });
        }

        /**
         * Two-pass decode: the first pass only fills outWidth and outHeight, and the second pass
         * decodes with the sample size computed from them.
         */
        private Bitmap resizeBitmap(ImageView imageView, int resID) {
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            // inMutable set here stays set for the real decode below.
            options.inJustDecodeBounds = true; // 只读边,不读内容,只获取bitmap宽高
            BitmapFactory.decodeResource(imageView.getResources(), resID, options);
            // options.outWidth和options.outHeight就是图片的宽高
            options.inSampleSize = calcuteInSampleSize(options.outWidth, options.outHeight, imageView.getWidth(), imageView.getHeight());
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeResource(imageView.getResources(), resID, options);
            return bitmap;
        }

        /**
         * Same two-pass decode as resizeBitmap, but reading from a file path.
         */
        private Bitmap resizeBitmapFromFile(ImageView imageView, String filePath) {
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            options.inJustDecodeBounds = true; // 只读边,不读内容,只获取bitmap宽高
            BitmapFactory.decodeFile(filePath, options);
            // options.outWidth和options.outHeight就是图片的宽高
            options.inSampleSize = calcuteInSampleSize(options.outWidth, options.outHeight, imageView.getWidth(), imageView.getHeight());
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            return bitmap;
        }

        /**
         * Returns a power of two. Example: a 1920x1080 image in a 400x300 view gives 2, then 4
         * (960>400 and 540>300), then stops because 270 is not greater than 300, so the result is
         * 4.
         */
        private int calcuteInSampleSize(int bmpWidth, int bmpHeight, int imgViewWidth, int imgViewHeight) {
            Log.d("ImgUtils", "relWidth : " + bmpWidth + " relHeight : " + bmpHeight + " showWidth : " + imgViewWidth + " showHeight : " + imgViewHeight);
            int sampleSize = 1;
            if (bmpWidth / 2 > imgViewWidth && bmpHeight / 2 > imgViewHeight) {
                sampleSize = 2;
                // Because of &&, the height is halved only when the width test passes.
                while ((bmpWidth /= 2) > imgViewWidth && (bmpHeight /= 2) > imgViewHeight) {
                    sampleSize *= 2;
                }
            }
            Log.d("ImgUtils", "calcuteInSampleSize : " + sampleSize);
            return sampleSize;
        }
    }
}
