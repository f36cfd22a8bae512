/*
 * Holds the immutable settings the image loader reads: decode and disc sizes, compression, the two
 * executors, the caches, the file name generator, the downloader, the decoder, the default display
 * options and the logging flag. Values are gathered through the chained setters of Builder.
 * build() then fills each unset collaborator with a default, and the private constructor copies
 * every builder field into a final field. The thread pool size, thread priority, processing order
 * and memory cache size are not kept in the configuration. They only shape the defaults that
 * build() creates.
 */
package com.dravotix.android.grape.widget.imagedownload.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dravotix.android.grape.base.CONST;
import com.dravotix.android.grape.widget.imagedownload.cache.disk.DiscCacheAware;
import com.dravotix.android.grape.widget.imagedownload.cache.disk.naming.FileNameGenerator;
import com.dravotix.android.grape.widget.imagedownload.cache.memory.MemoryCacheAware;
import com.dravotix.android.grape.widget.imagedownload.cache.memory.impl.LruMemoryCache;
import com.dravotix.android.grape.widget.imagedownload.decode.impl.BaseImageDecoder;
import com.dravotix.android.grape.widget.imagedownload.download.impl.BaseImageDownloader;
import com.dravotix.android.grape.widget.imagedownload.queue.QueueProcessingType;

import java.util.concurrent.Executor;

/**
 * Settings of the {@link ImageDownLoader}, made with {@link Builder}. Without a disc cache the
 * loader keeps images in memory only.
 */
public final class ImageLoaderConfiguration {

	final Context context;
	/**
	 * 0 unless memoryCacheExtraOptions sets it, like the other three size fields.
	 */
	final int maxImageWidthForMemoryCache;
	final int maxImageHeightForMemoryCache;
	final int maxImageWidthForDiscCache;
	final int maxImageHeightForDiscCache;
	/**
	 * Stays null unless discCacheExtraOptions is called; build() gives it no default.
	 */
	final Bitmap.CompressFormat imageCompressFormatForDiscCache;
	final int imageQualityForDiscCache;
	/**
	 * Never null after build(): a default executor is made when none is given.
	 */
	final Executor taskExecutor;
	final Executor taskExecutorForCachedImages;
	final boolean denyCacheImageMultipleSizesInMemory;
	/**
	 * Never null after build(): an LruMemoryCache is made when none is given.
	 */
	final MemoryCacheAware<String, Bitmap> memoryCache;
	/**
	 * May be null: build() creates no default disc cache.
	 */
	final DiscCacheAware discCache;
	final FileNameGenerator discCacheFileNameGenerator;
	final BaseImageDownloader downloader;
	final BaseImageDecoder decoder;
	final DisplayImageOptions defaultDisplayImageOptions;
	final boolean loggingEnabled;

	/**
	 * Reachable only through Builder.build(), so every collaborator field except discCache and the
	 * compress format is already filled when this runs.
	 */
	private ImageLoaderConfiguration(Builder builder) {
		context = builder.context;
		maxImageWidthForMemoryCache = builder.maxImageWidthForMemoryCache;
		maxImageHeightForMemoryCache = builder.maxImageHeightForMemoryCache;
		maxImageWidthForDiscCache = builder.maxImageWidthForDiscCache;
		maxImageHeightForDiscCache = builder.maxImageHeightForDiscCache;
		imageCompressFormatForDiscCache = builder.imageCompressFormatForDiscCache;
		imageQualityForDiscCache = builder.imageQualityForDiscCache;
		taskExecutor = builder.taskExecutor;
		taskExecutorForCachedImages = builder.taskExecutorForCachedImages;
		denyCacheImageMultipleSizesInMemory = builder.denyCacheImageMultipleSizesInMemory;
		memoryCache = builder.memoryCache;
		discCache = builder.discCache;
		discCacheFileNameGenerator = builder.discCacheFileNameGenerator;
		downloader = builder.downloader;
		decoder = builder.decoder;
		defaultDisplayImageOptions = builder.defaultDisplayImageOptions;
		loggingEnabled = builder.loggingEnabled;
	}

	public static class Builder {

		public static final int DEFAULT_THREAD_POOL_SIZE = 3;
		/**
		 * Thread.NORM_PRIORITY is 5, so the default is 4, just below a normal thread.
		 */
		public static final int DEFAULT_THREAD_PRIORITY = Thread.NORM_PRIORITY - 1;

		private Context context;
		private int maxImageWidthForMemoryCache = 0;
		private int maxImageHeightForMemoryCache = 0;
		private int maxImageWidthForDiscCache = 0;
		private int maxImageHeightForDiscCache = 0;
		private Bitmap.CompressFormat imageCompressFormatForDiscCache = null;
		private int imageQualityForDiscCache = 0;
		private Executor taskExecutor = null;
		private Executor taskExecutorForCachedImages = null;
		private int threadPoolSize = DEFAULT_THREAD_POOL_SIZE;
		private int threadPriority = DEFAULT_THREAD_PRIORITY;
		private QueueProcessingType tasksProcessingOrder = QueueProcessingType.FIFO;
		private boolean denyCacheImageMultipleSizesInMemory = false;
		private MemoryCacheAware<String, Bitmap> memoryCache = null;
		private int memoryCacheSize = 0;
		private DiscCacheAware discCache = null;
		private int discCacheSize = 0;
		private int discCacheFileCount = 0;
		private FileNameGenerator discCacheFileNameGenerator = null;
		private BaseImageDownloader downloader = null;
		private BaseImageDecoder decoder = null;
		private DisplayImageOptions defaultDisplayImageOptions = null;
		private boolean loggingEnabled = false;

		public Builder(Context context) {
			// The application context is kept rather than the one passed in, so neither the
			// builder nor the configuration holds on to an Activity.
			this.context = context.getApplicationContext();
		}

		/** Largest size a bitmap is decoded to when the view's own size is unknown. */
		public Builder memoryCacheExtraOptions(int maxImageWidthForMemoryCache, int maxImageHeightForMemoryCache) {
			this.maxImageWidthForMemoryCache = maxImageWidthForMemoryCache;
			this.maxImageHeightForMemoryCache = maxImageHeightForMemoryCache;
			return this;
		}

		/** Images larger than this are stored on disc scaled down, in the given format and quality. */
		public Builder discCacheExtraOptions(int maxImageWidthForDiscCache, int maxImageHeightForDiscCache,
				Bitmap.CompressFormat compressFormat, int compressQuality) {
			this.maxImageWidthForDiscCache = maxImageWidthForDiscCache;
			this.maxImageHeightForDiscCache = maxImageHeightForDiscCache;
			this.imageCompressFormatForDiscCache = compressFormat;
			this.imageQualityForDiscCache = compressQuality;
			return this;
		}

		/** Runs the tasks of images that are not on disc yet. */
		public Builder taskExecutor(Executor executor) {
			this.taskExecutor = executor;
			return this;
		}

		/** Runs the tasks of images already on disc. */
		public Builder taskExecutorForCachedImages(Executor executorForCachedImages) {
			this.taskExecutorForCachedImages = executorForCachedImages;
			return this;
		}

		/** Used only for an executor the loader makes itself. */
		public Builder threadPoolSize(int threadPoolSize) {
			this.threadPoolSize = threadPoolSize;
			return this;
		}

		/** Used only for an executor the loader makes itself. */
		public Builder threadPriority(int threadPriority) {
			// Out-of-range values are clamped rather than rejected: 0 becomes Thread.MIN_PRIORITY
			// (1) and 12 becomes Thread.MAX_PRIORITY (10).
			if (threadPriority < Thread.MIN_PRIORITY) {
				this.threadPriority = Thread.MIN_PRIORITY;
			} else if (threadPriority > Thread.MAX_PRIORITY) {
				this.threadPriority = Thread.MAX_PRIORITY;
			} else {
				this.threadPriority = threadPriority;
			}
			return this;
		}

		/** Used only for an executor the loader makes itself. */
		public Builder tasksProcessingOrder(QueueProcessingType tasksProcessingOrder) {
			this.tasksProcessingOrder = tasksProcessingOrder;
			return this;
		}

		/** Keeps one size of each image in memory: a new size replaces the old one. */
		public Builder denyCacheImageMultipleSizesInMemory() {
			this.denyCacheImageMultipleSizesInMemory = true;
			return this;
		}

		public Builder memoryCache(MemoryCacheAware<String, Bitmap> memoryCache) {
			this.memoryCache = memoryCache;
			return this;
		}

		/** Byte limit of the memory cache the loader makes when none is given. */
		public Builder memoryCacheSize(int memoryCacheSize) {
			// Zero and negative sizes throw. The field's own default of 0 means that no size was
			// chosen.
			if (memoryCacheSize <= 0) {
				throw new IllegalArgumentException("memoryCacheSize must be a positive number");
			}
			// A size above the heap limit only logs a warning and is still stored. The limit is
			// logged in megabytes: a 67108864-byte heap shows as 64.
			long maxMemory = Runtime.getRuntime().maxMemory();
			if (memoryCacheSize > maxMemory) {
				Log.w(ImageDownLoader.TAG, String.format(CONST.LARGE_STORAGE, maxMemory / 1024 / 1024));
			}
			this.memoryCacheSize = memoryCacheSize;
			return this;
		}

		public Builder discCache(DiscCacheAware discCache) {
			this.discCache = discCache;
			return this;
		}

		/** Kept for a disc cache with a size limit; the given disc cache manages its own size. */
		public Builder discCacheSize(int maxCacheSize) {
			this.discCacheSize = maxCacheSize;
			return this;
		}

		/** Kept for a disc cache with a file limit; the given disc cache manages its own files. */
		public Builder discCacheFileCount(int maxFileCount) {
			this.discCacheFileCount = maxFileCount;
			return this;
		}

		public Builder discCacheFileNameGenerator(FileNameGenerator fileNameGenerator) {
			this.discCacheFileNameGenerator = fileNameGenerator;
			return this;
		}

		public Builder imageDownloader(BaseImageDownloader imageDownloader) {
			this.downloader = imageDownloader;
			return this;
		}

		public Builder imageDecoder(BaseImageDecoder imageDecoder) {
			this.decoder = imageDecoder;
			return this;
		}

		/** Options used by displayImage calls that pass none. */
		public Builder defaultDisplayImageOptions(DisplayImageOptions defaultDisplayImageOptions) {
			this.defaultDisplayImageOptions = defaultDisplayImageOptions;
			return this;
		}

		public Builder enableLogging(boolean enable) {
			this.loggingEnabled = enable;
			return this;
		}

		public ImageLoaderConfiguration build() {
			if (taskExecutor == null) {
				// Each executor that is left unset gets its own pool with the same size, priority
				// and order. Because the pools are separate, tasks for cached images do not queue
				// behind tasks that download.
				taskExecutor = DefaultConfigurationFactory.createExecutor(threadPoolSize, threadPriority,
						tasksProcessingOrder);
			}
			if (taskExecutorForCachedImages == null) {
				taskExecutorForCachedImages = DefaultConfigurationFactory.createExecutor(threadPoolSize,
						threadPriority, tasksProcessingOrder);
			}
			if (memoryCache == null) {
				// memoryCacheSize is used only here, and only when no memory cache was given.
				// Without it the limit is one eighth of the heap: a 64 MB heap gives 8388608
				// bytes.
				int size = memoryCacheSize > 0 ? memoryCacheSize : (int) (Runtime.getRuntime().maxMemory() / 8);
				memoryCache = new LruMemoryCache(size);
			}
			if (discCacheFileNameGenerator == null) {
				discCacheFileNameGenerator = DefaultConfigurationFactory.createFileNameGenerator();
			}
			if (downloader == null) {
				downloader = new BaseImageDownloader(context);
			}
			if (decoder == null) {
				decoder = new BaseImageDecoder();
			}
			if (defaultDisplayImageOptions == null) {
				defaultDisplayImageOptions = DisplayImageOptions.createSimple();
			}
			// Must come after the defaults above, because the constructor copies the builder's
			// fields as they are at this point.
			return new ImageLoaderConfiguration(this);
		}
	}
}
