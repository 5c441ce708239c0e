/*
 * Runs HTTP requests on a fixed pool of worker threads and delivers their results through one
 * Handler. Each start method stores the response listener, plus a progress listener for uploads,
 * under the request's command number. It then builds an HttpThread holding the shared Handler,
 * records it under the same number and submits it. The Handler finds the listener by the command
 * carried in each HttpMessage and forwards progress, or on a finishing message removes the entries
 * and calls back. The command number is the only key, so two live requests with the same command
 * share one slot.
 */
package com.torrono.ott.lib.universal.common.http;

import android.os.Handler;
import android.os.Message;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpManager implements IHttpManager {
	private static HttpManager mInstance;
	private ExecutorService mExecutorService; // 线程池
	private HashMap<Integer, IOnResponseListener> mReponseLisenterMap; // 回调列表
	private HashMap<Integer, IOnProgressChangeListener> mProgressListenerMap; // 进度回调列表
	private Handler mMessageHandler; // 消息句柄
	private HashMap<Integer, HttpThread> mRunnableList; // 网络请求集合
	
	private HttpManager() {
        initExecutorService();
        initListenerHashMap();
        initMessageHandler();
	}
	
	/**
	 * The first caller builds the instance, and the no-argument Handler binds to that thread's
	 * Looper, so that thread needs one and all callbacks run on it.
	 */
	public static HttpManager getInstance() {
        if(mInstance == null) {
        	mInstance = new HttpManager();
        }
        return mInstance;
	}

	@Override
	public void startPost(String url, int command, Object params, String text, IOnResponseListener listener) {
		// A null url is ignored: nothing is registered or submitted.
		if(url != null) {
			if(mReponseLisenterMap != null) {
				synchronized(mReponseLisenterMap) {
					//put response listener to maps
					mReponseLisenterMap.put(command, listener);
				}
			}

			// A later request with the same command replaces this listener and runnable entry; the
			// type code passed here is 0, while startGet passes 1, startUpload 2 and
			// startUploadPoint 3.
			HttpThread runnable = new HttpThread(url, 0, command, params, text, mMessageHandler);
			if(mExecutorService != null) {
				if(mRunnableList != null) {
					synchronized(mRunnableList) {
						mRunnableList.put(command, runnable);
					}
				}
				//Excute runnable
				mExecutorService.submit(runnable);
			}
		}
	}
	
	@Override
	public void startGet(String url, int command, Object params, IOnResponseListener listener) {
		if(url != null) {
			if(mReponseLisenterMap != null) {
				synchronized(mReponseLisenterMap) {
					//put response listener to maps
					mReponseLisenterMap.put(command, listener);
				}
			}
			
			HttpThread runnable = new HttpThread(url, 1, command, params, null, mMessageHandler);
			if(mExecutorService != null) {
				if(mRunnableList != null) {
					synchronized(mRunnableList) {
						mRunnableList.put(command, runnable);
					}
				}
				//Excute runnable
				mExecutorService.submit(runnable);
			}
		}
	}

	@Override
	public void startUpload(String url, int command, long length, Object params, String filePath, String imageName, IOnResponseListener responseListener, IOnProgressChangeListener progressListener) {
		if(url != null) {
            if(mReponseLisenterMap != null) {
                synchronized(mReponseLisenterMap) {
                    //put response listener to maps
                    mReponseLisenterMap.put(command, responseListener);
                }
            }

			// Only the upload methods register a progress listener, under the same command key.
			if(mProgressListenerMap != null) {
				synchronized(mProgressListenerMap) {
					//put progress listener to maps
					mProgressListenerMap.put(command, progressListener);
				}
			}
			
			HttpThread runnable = new HttpThread(url, 2, command, length, params, imageName, filePath, mMessageHandler);
			if(mExecutorService != null) {
				if(mRunnableList != null) {
					synchronized(mRunnableList) {
						mRunnableList.put(command, runnable);
					}
				}
				//Excute runnable
				mExecutorService.submit(runnable);
			}
		}
	}

    @Override
    public void startUploadPoint(String url, int command, long from, Object params, String filePath, String imageName, IOnResponseListener responseListener, IOnProgressChangeListener progressListener) {
        if(url != null) {
            if(mReponseLisenterMap != null) {
                synchronized(mReponseLisenterMap) {
                    //put response listener to maps
                    mReponseLisenterMap.put(command, responseListener);
                }
            }
            
            if(mProgressListenerMap != null) {
                synchronized(mProgressListenerMap) {
                    //put progress listener to maps
                    mProgressListenerMap.put(command, progressListener);
                }
            }
            
            HttpThread runnable = new HttpThread(url, 3, command, from, params, imageName, filePath, mMessageHandler);
            if(mExecutorService != null) {
                if(mRunnableList != null) {
                    synchronized(mRunnableList) {
                        mRunnableList.put(command, runnable);
                    }
                }
                //Excute runnable
                mExecutorService.submit(runnable);
            }
        }
    }

	@Override
	public void close(int command) {
		if(mRunnableList != null) {
			synchronized(mRunnableList) {
				// Only the runnable entry is removed; the response listener stays registered until
				// a finishing message for this command arrives.
				HttpThread runnable = mRunnableList.remove(command);
				if(runnable != null) {
					runnable.stopConnection();
				}
			}
		}
	}

	@Override
	public void closeAll() {
		if(mRunnableList != null) {
			synchronized(mRunnableList) {
				// Unlike close, this stops every connection but leaves all entries in place; each
				// is cleared only when a finishing message with a registered listener arrives.
				Collection<HttpThread> collection = mRunnableList.values();
				Iterator<HttpThread> iter = collection.iterator();
				HttpThread runnable;
				while(iter.hasNext()) {
					runnable = iter.next();
					if(runnable != null) {
						runnable.stopConnection();
					}
				}
			}
		}
	}
	
	private void initExecutorService() {
		// At most five requests run at once; later submissions wait in the pool's queue.
		mExecutorService = Executors.newFixedThreadPool(5);
	}
	
	private void initListenerHashMap() {
		mReponseLisenterMap = new HashMap<Integer, IOnResponseListener>();
        mProgressListenerMap = new HashMap<Integer, IOnProgressChangeListener>();
        mRunnableList = new HashMap<Integer, HttpThread>();
	}
	
	private void initMessageHandler() {
		mMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	//return HttpMessage to UI Thread.
            	if(mReponseLisenterMap != null) {
            		if(msg != null && msg.obj != null) {
            			// msg.obj is expected to hold an HttpMessage; any other type fails this
            			// cast.
            			HttpMessage httpMessage = (HttpMessage)msg.obj;
            			// mRunnableList is locked while mReponseLisenterMap is held, so code
            			// needing both locks must take them in this order.
            			synchronized (mReponseLisenterMap) {
                			IOnResponseListener responseListener = mReponseLisenterMap.get(httpMessage.mCommand);
							//send callback
							if (responseListener != null) {
                                // Types 1 and 2 end a request; entries are removed before the
                                // callback, so a listener that starts a new request with the same
                                // command keeps its new registration.
                                if(httpMessage.mType == 1 || httpMessage.mType == 2) {
									//done, remove callback and Runnable
                                    mReponseLisenterMap.remove(httpMessage.mCommand);
                                    if(mProgressListenerMap != null) {
                                    	mProgressListenerMap.remove(httpMessage.mCommand);
                                    }
                                    if(mRunnableList != null) {
                                    	synchronized(mRunnableList) {
                                    		mRunnableList.remove(httpMessage.mCommand);
                                    	}
                                    }
                                    responseListener.onHttpResponse(httpMessage.mCommand, httpMessage);	
								} else if(httpMessage.mType == 3) {
									if(mProgressListenerMap != null) {
										IOnProgressChangeListener progressListener = mProgressListenerMap.get(httpMessage.mCommand);
										progressListener.onProgressChange(httpMessage.mPosition, httpMessage.mTotal);
									}
								}
							}
                		}
            		}
            		
            	}
			}
		};
	}
}
