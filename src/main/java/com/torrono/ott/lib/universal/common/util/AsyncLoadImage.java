/*
 * Loads bitmaps by URL through three tiers: a map of weak references in memory, a file in the
 * cache directory, and finally a download through the shared DownloadManager. Each result goes to
 * the Callback together with the caller's tag object. mHashHistory keeps the tag of every download
 * in flight, so onDownloadStatusChange can hand it back. The cache directory must be set before
 * loadBitmap, because local file names are derived from it. release cancels pending downloads and
 * recycles every bitmap still held.
 */
package com.torrono.ott.lib.universal.common.util;

import android.graphics.Bitmap;

import com.torrono.ott.lib.universal.common.download.DownloadManager;
import com.torrono.ott.lib.universal.common.download.DownloadThread;
import com.torrono.ott.lib.universal.common.http.IOnDownLoadStatusChangeListener;
import com.torrono.ott.lib.universal.common.http.IOnProgressChangeListener;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class AsyncLoadImage implements IOnDownLoadStatusChangeListener, IOnProgressChangeListener {

	/**
	 * Weak references let the garbage collector reclaim bitmaps nobody else holds. Reads and
	 * writes synchronize on this map.
	 */
	private HashMap<String, WeakReference<Bitmap>> mHashImages = new HashMap<String, WeakReference<Bitmap>>();
	
	/**
	 * Maps each URL to its tag. A second load of the same URL replaces the tag, so only the latest
	 * tag reaches the callback.
	 */
	private HashMap<String, Object> mHashHistory = new HashMap<String, Object>();
	
    private Callback mCallback = null;
    
    private String mDirPath = null;
    
    /**
     * onload runs synchronously inside loadBitmap on a memory or disk hit, or later from
     * onDownloadStatusChange after a download.
     */
    public interface Callback {
    	public void onload(Bitmap bmp, Object obj);
    	public void onError(Object obj);
    }
    
	public AsyncLoadImage() {
		
	}
	
	public AsyncLoadImage(String cacheDir) {
		
		mDirPath = cacheDir;
	}
	
	public AsyncLoadImage(String cacheDir, Callback callback) {
		
		mDirPath = cacheDir;
		mCallback = callback;
	}
	
	public void setDirPath(String cacheDir) {
		
		mDirPath = cacheDir;
	}
	
	public void setCallback(Callback callback) {
		
		mCallback = callback;
	}

	
	public void loadBitmap(String url, Object obj) {
		
		// Null, empty and "null" (ignoring case) URLs are dropped without any callback.
		if (url == null || "".equals(url) || "null".equalsIgnoreCase(url)) {
			return;
		}
		
		WeakReference<Bitmap> bmpRef = null;
		synchronized (mHashImages) {
			bmpRef = mHashImages.get(url); 
		}
		
		Bitmap bmp = null;
		if (bmpRef != null) {
			bmp = bmpRef.get();
		}
		
		// A recycled bitmap is treated as a miss, so it is reloaded from disk or the network.
		if (bmp != null && !bmp.isRecycled()) {
			if (mCallback != null) {
				mCallback.onload(bmp, obj);
			}
		} else {
			
			String local = FileUtil.getLocalFileNameFromUrl(url, mDirPath);
			if (FileUtil.isExistFile(url, mDirPath)) {
				
				// If decoding returns null, nothing is cached but onload is still called with a
				// null bitmap.
				bmp = BitmapUtil.getLocalBitmapFromUrl(url, mDirPath);
				saveRefrenceBitmap(url, bmp);
				
				if (mCallback != null) {
					mCallback.onload(bmp, obj);
				}
				
			} else {
				
				DownloadManager sdc = DownloadManager.getInstance();
				
				// The tag is recorded before the download starts, so a quick completion callback
				// can find it.
				putHistory(url, obj);
				sdc.startDownload(url, local, 0, 0, 1, obj, this, this);
			}
		}
	}
	
	/**
	 * Only the download is stopped; the URL's history entry stays until a status callback removes
	 * it.
	 */
	public void cancelOneLoad(String url) {
		
		DownloadManager sdc = DownloadManager.getInstance();

		sdc.stopDownload(url);
	}
	
	/**
	 * Stops every URL still in the history. Entries are removed only by status callbacks, not
	 * here.
	 */
	public void cancelLoad() {

		if (mHashHistory != null) {
			
			DownloadManager sdc = DownloadManager.getInstance();
			
			Set<String> set = mHashHistory.keySet();
			if (set != null) {
				for (String url : set) {
				    sdc.stopDownload(url);
				}
			}
		}
	}

	/**
	 * Recycles every bitmap still reachable, including ones already handed to callers, which
	 * become unusable after this.
	 */
	public void release() {
		
		if (mHashImages != null) {
			
			cancelLoad();
			
			synchronized (mHashImages) {
				Collection<WeakReference<Bitmap>> values = mHashImages.values();
				if (values != null) {
					Bitmap bmp = null;
					for (WeakReference<Bitmap> ref : values) {
						if (ref != null) {
							bmp = ref.get();
							if (bmp != null && !bmp.isRecycled()) {
								bmp.recycle();
							}
						}
					}
				}
				
				mHashImages.clear();
				mHashImages = new HashMap<String, WeakReference<Bitmap>>();
			}
		}
	}
	
	/**
     * 添加下载历史
     */
	private void putHistory(String url, Object obj) {
		
		synchronized (mHashHistory) {
			if (mHashHistory == null) {
				mHashHistory = new HashMap<String, Object>();
			}
			mHashHistory.put(url, obj);
		}
	}
	
	/**
     * 清除下载历史
     */
    private Object removeHistory(String url) {
    	
    	synchronized (mHashHistory) {
    		if (mHashHistory != null) {
    			return mHashHistory.remove(url);	
    		}
		}

    	return null;
    }
    
	/**
	 * 下载状态返回
	 * 
	 * @param status 0代表完成，255代表失败
	 */
	public void onDownloadStatusChange(String url, int status) {
		
		// On STATUS_DONE the file is decoded, cached and delivered. If decoding yields null, the
		// tag is dropped and no callback fires. Other statuses besides DONE and FAIL are ignored.
		if (url != null && mHashHistory != null && status == DownloadThread.STATUS_DONE) {
			
			Object obj = removeHistory(url);
			Bitmap bmp = BitmapUtil.getLocalBitmapFromUrl(url, mDirPath);
			if (bmp != null) {
				
				saveRefrenceBitmap(url, bmp);
				if (mCallback != null) {
					mCallback.onload(bmp, obj);
				}
			}
			
		} else if (url != null && mHashHistory != null && status == DownloadThread.STATUS_FAIL) {
			
			Object obj = removeHistory(url);
			if (mCallback != null) {
				mCallback.onError(obj);
			}
			
			// The local file is deleted after a failure, so a partial download is never mistaken
			// for a cached image by loadBitmap.
			String local = FileUtil.getLocalFileNameFromUrl(url, mDirPath);
			FileUtil.deleteFile(local);
		}
	}
	
	 /**
     * 添加图片Bitmap的弱引用
     */
    private void saveRefrenceBitmap(String url, Bitmap bmp) {
    	// Null URLs and null bitmaps are never stored, so the map holds only real entries.
    	if (url != null && bmp != null) {
			synchronized (mHashImages) {
				mHashImages.put(url, new WeakReference<Bitmap>(bmp));
			}
		}
	}

	/**
	 * 下载进度返回
	 */
	public void onProgressChange(long currentSize, long totalSize) {
		
	}
}
