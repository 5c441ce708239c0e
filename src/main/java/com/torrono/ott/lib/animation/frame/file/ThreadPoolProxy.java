/*
 * Wraps a lazily created ThreadPoolExecutor that execute rebuilds whenever it is missing, shut
 * down or terminated. Creation, execute and shutDown lock on the ThreadPoolProxy class object, so
 * every instance shares one lock. The work queue is an unbounded LinkedBlockingDeque, so
 * ThreadPoolExecutor never grows past the core size.
 */
package com.torrono.ott.lib.animation.frame.file;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolProxy {

	private int mCorePoolSize;
	private int mMaximumPoolSize;

	/**
	 * Volatile so remove can read the executor without taking the lock.
	 */
	private volatile ThreadPoolExecutor mExecutor;

	/**
	 * 初始化线程池代理对象
	 * 
	 * @param corePoolSize
	 *            核心线程数
	 * @param maximumPoolSize
	 *            最大线程数
	 */
	public ThreadPoolProxy(int corePoolSize, int maximumPoolSize) {
		mCorePoolSize = corePoolSize;
		mMaximumPoolSize = maximumPoolSize;
	}

	private void initThreadPoolExecutor() {
		// Checked again inside the lock, so two callers cannot both build a pool.
		if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
			synchronized (ThreadPoolProxy.class) {
				if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
					long keepAliveTime = 3000; // 超出核心线程的空闲情况下存活时间
					TimeUnit unit = TimeUnit.MILLISECONDS; // 存活单位，毫秒
					BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<Runnable>(); // 阻塞队列也叫工作队列，里面存储是将要被执行的任务
					ThreadFactory threadFactory = Executors.defaultThreadFactory(); // 创建线程的工厂，有默认
					// DiscardPolicy drops rejected tasks without any exception, for example a task
					// submitted as the pool shuts down.
					RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy(); // 拒绝策略，任务满的时候采取的措施，有默认
					mExecutor = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler); // 创建线程池
				}
			}
		}
	}

	/**
	 * 执行任务
	 * 
	 * @param runnable
	 *            任务
	 */
	public void execute(Runnable runnable) {
		ThreadPoolExecutor executor;
		synchronized (ThreadPoolProxy.class) {
			initThreadPoolExecutor();
			executor = mExecutor;
		}
		executor.execute(runnable);
	}

	/**
	 * 从线程池移除任务
	 * 
	 * @param runnable
	 *            当前任务
	 */
	public void remove(Runnable runnable) {
		ThreadPoolExecutor executor = mExecutor;
		// A missing pool or one being shut down has nothing left to remove, so the call returns.
		if (executor == null || executor.isShutdown() || executor.isTerminating() || executor.isTerminated()) {
			return;
		}
		executor.remove(runnable);
	}

	public void shutDown() {
		synchronized (ThreadPoolProxy.class) {
			if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminating() || mExecutor.isTerminated()) {
				return;
			}
			// shutdownNow interrupts running tasks and drops queued ones; clearing the field makes
			// the next execute build a fresh pool.
			mExecutor.shutdownNow();
			mExecutor = null;
		}
	}
}
