package com.quadetix.museum.network.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The thread pool every HttpHelper runs its requests on. Its threads are daemons, so they never
 * keep the process alive.
 */
public class AppThreadFactory implements ThreadFactory {
	private static final int POOL_SIZE = 5;
	private static ExecutorService mExecutorService;
	private final AtomicInteger mCount = new AtomicInteger(1);

	public static synchronized ExecutorService getExceutorService() {
		if (mExecutorService == null) {
			mExecutorService = Executors.newFixedThreadPool(POOL_SIZE, new AppThreadFactory());
		}
		return mExecutorService;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r, "AppHttp #" + mCount.getAndIncrement());
		thread.setDaemon(true);
		return thread;
	}
}
