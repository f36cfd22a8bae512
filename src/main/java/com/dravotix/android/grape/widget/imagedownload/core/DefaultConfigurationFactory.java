package com.dravotix.android.grape.widget.imagedownload.core;

import com.dravotix.android.grape.widget.imagedownload.cache.disk.naming.Base64FileNameGenerator;
import com.dravotix.android.grape.widget.imagedownload.cache.disk.naming.FileNameGenerator;
import com.dravotix.android.grape.widget.imagedownload.queue.QueueProcessingType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Defaults for the parts a configuration leaves unset.
 */
public class DefaultConfigurationFactory {

	public static FileNameGenerator createFileNameGenerator() {
		return new Base64FileNameGenerator();
	}

	/**
	 * A fixed pool of threadPoolSize threads of the given priority; queued tasks are taken in the
	 * order they came.
	 */
	public static Executor createExecutor(int threadPoolSize, final int threadPriority,
			QueueProcessingType tasksProcessingOrder) {
		BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
		final AtomicInteger threadNumber = new AtomicInteger(1);
		ThreadFactory factory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "image-loader-" + threadNumber.getAndIncrement());
				t.setDaemon(true);
				t.setPriority(threadPriority);
				return t;
			}
		};
		return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, taskQueue, factory);
	}
}
