package com.torrono.tv.lib.core.download;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread Pool Agent
 */
public class ThreadPoolProxy {

    private ThreadPoolExecutor mExecutor;
    private int mCorePoolSize;
    private int mMaximumPoolSize;

    public ThreadPoolProxy(int corePoolSize, int maximumPoolSize) {
        this.mCorePoolSize = corePoolSize;
        this.mMaximumPoolSize = maximumPoolSize;
    }

    /**
     * Built on first use and rebuilt after a shutdown. The second check inside the lock keeps
     * racing callers from creating two executors.
     */
    private void initThreadPoolExecutor() {
        //Prevent multiple new thread pools, need to be synchronized
        if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
            synchronized (ThreadPoolProxy.class) {
                if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
                    //corePoolSize: the minimum number of threads contained in the thread pool
                    //maximumPoolSize: the maximum number of threads contained in the thread pool
                    //keepAliveTime: the time that the thread without a task is held before it is destroyed
                    //unit: Time unit ( keepAliveTime time unit)
                    //workQueue: task queue, tasks put in the queue are handed to the thread pool
                    //threadFactory: New threads are created by the factory
                    //handler: rejection handler, rejected tasks are silently discarded
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    // With an unbounded queue, ThreadPoolExecutor never grows past the core size.
                    // Extra tasks wait in the queue, and the discard handler only applies once the
                    // executor is shut down.
                    LinkedBlockingDeque<Runnable> workQueue = new LinkedBlockingDeque<>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
                    // Threads above the core size idle for 3000 ms before they end.
                    mExecutor = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, 3000, unit,
                            workQueue, threadFactory, handler);
                }
            }
        }
    }

    /**
     * Perform task
     */
    public void execute(Runnable runnable) {
        synchronized (ThreadPoolProxy.class) {
            //Initialize the thread pool
            initThreadPoolExecutor();
            mExecutor.execute(runnable);
        }
    }

    /**
     * Remove task
     */
    public void remove(Runnable runnable) {
        // Only a task still waiting in the queue is removed; a running task keeps running.
        if (mExecutor != null && !mExecutor.isShutdown() && !mExecutor.isTerminating() && !mExecutor.isTerminated()) {
            mExecutor.remove(runnable);
        }
    }

    /**
     * Shut down the thread pool. After this method is called, the threads of all objects that call the thread pool will be interrupted.
     */
    public synchronized void shutDown() {
        synchronized (ThreadPoolProxy.class) {
        if (mExecutor != null && !mExecutor.isShutdown() && !mExecutor.isTerminating() && !mExecutor.isTerminated()) {
            // Interrupts running tasks and drops queued ones. Clearing the field makes the next
            // execute build a new executor.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
        }
    }

}
