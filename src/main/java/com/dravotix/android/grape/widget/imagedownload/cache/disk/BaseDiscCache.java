/*
 * Maps image URIs to files in one cache directory through a FileNameGenerator, and runs a
 * background HandlerThread whose MyHandler deletes stale copies of an image. getAllFiles takes a
 * snapshot of the directory into the shared fileNames list. The handler walks that list, keeping
 * the file whose decoded name matches the current url-with-timestamp and deleting other versions
 * of the same url. Subclasses post these messages, so fileNames is read and changed both on the
 * handler thread and on callers' threads.
 */
package com.dravotix.android.grape.widget.imagedownload.cache.disk;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dravotix.android.grape.util.LogFactory;
import com.dravotix.android.grape.widget.imagedownload.cache.disk.naming.Base64FileNameGenerator;
import com.dravotix.android.grape.widget.imagedownload.cache.disk.naming.FileNameGenerator;
import com.dravotix.android.grape.widget.imagedownload.core.DefaultConfigurationFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base disk cache.
 * 
 */
public abstract class BaseDiscCache implements DiscCacheAware {

	/**
	 * Appended to the parameter name in the constructor's IllegalArgumentException messages.
	 */
	private static final String ERROR_ARG_NULL = "文件路径名不能为空！";
	// 缓存目录下的文件
	protected List<File> fileNames;

	protected java.io.File cacheDir;
	public FileNameGenerator fileNameGenerator;
	/**
	 * Started by the constructor; its looper drives DiskCacheDealHandler, so cleanup messages run
	 * away from the caller's thread.
	 */
	protected HandlerThread discHander;
	protected MyHandler DiskCacheDealHandler;

	public BaseDiscCache(java.io.File cacheDir) {
		// The generator chosen by DefaultConfigurationFactory decides whether timestamped names
		// and handler cleanup take effect, since both check for Base64FileNameGenerator.
		this(cacheDir, DefaultConfigurationFactory.createFileNameGenerator());
	}

	public BaseDiscCache(java.io.File cacheDir, FileNameGenerator fileNameGenerator) {
		initialThread();
		if (cacheDir == null) {
			throw new IllegalArgumentException("cacheDir" + ERROR_ARG_NULL);
		}
		if (fileNameGenerator == null) {
			throw new IllegalArgumentException("fileNameGenerator" + ERROR_ARG_NULL);
		}

		this.cacheDir = cacheDir;
		this.fileNameGenerator = fileNameGenerator;
	}

	private void initialThread() {
		if (discHander == null) {
			discHander = new HandlerThread("DiskCacheHandler");
			discHander.start();
			DiskCacheDealHandler = new MyHandler(discHander.getLooper());
		}
	}

	@Override
	public File get(String imageUri) {
		String fileName = fileNameGenerator.generate(imageUri);
		File file = new File(cacheDir, fileName);
		return file;
	}

	@Override
	public File get(String imageUri, long timeStamp) {
		File file;

		// Only the Base64 generator folds the timestamp into the name, giving each timestamp its
		// own file; any other generator drops the timestamp and uses the plain URI name.
		if (fileNameGenerator instanceof Base64FileNameGenerator) {
			String fileName = fileNameGenerator.generate(imageUri, timeStamp);
			file = new File(cacheDir, fileName);
		} else {
			file = get(imageUri);
		}
		return file;
	}

	/**
	 * 清空缓存
	 */
	@Override
	public void clear() {
		// listFiles gives null for a missing or unreadable directory, so nothing is deleted then;
		// File.delete returns false rather than throwing on a non-empty subdirectory.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/*
	 * 获取文件夹下所有文件，并记录到fileNames中
	 */
	@Override
	public File[] getAllFiles(String headUrl) {
		File[] paths = cacheDir.listFiles();
		// The list is replaced only when the directory has entries; for an empty or unlistable
		// directory fileNames keeps its previous value and the empty array or null is returned as
		// is.
		if (paths != null && paths.length > 0) {
			fileNames = new ArrayList<File>();
			for (int i = 0; i < paths.length; i++) {
				fileNames.add(paths[i]);
			}
		}
		return paths;
	}

	/**
	 * 仅打印已缓存文件的原始名称，不删除任何文件。
	 */
	@Override
	public void remove(String headUrlWithTimeStamp) {
		if (fileNames != null && fileNames.size() > 0) {
			// 遍历所有已经缓存的文件
			for (int i = 0; i < fileNames.size(); i++) {
				File diskFile = fileNames.get(i);
				// Decodes the stored file name back to the string it was generated from.
				String fileName = fileNameGenerator.getOriginal(diskFile.getName());
				LogFactory.System(fileName);
				headUrlWithTimeStamp.equals(fileName);
			}
		}
	}

	@Override
	public void put(String headUrl, File file, String headUrlWithTimeStamp) {
	}

	/**
	 * Drops the file from fileNames before deleting it; the handler loop relies on the list
	 * shrinking by one each call. A directory leaves the list but stays on disk.
	 */
	private void removeThisFileCacheAndDisCach(File diskFile) {
		// 要删除文件的名字
		LogFactory.System("要删除的文件名字-----", diskFile.getName());
		// 删除文件缓存集合中的文件路径
		fileNames.remove(diskFile);
		// 判断所要删除的文件是否是文件类型，并且进行删除
		if (diskFile.isFile()) {
			diskFile.delete();
		}
	}

	/**
	 * Bound to the DiskCacheHandler looper by the constructor; it reads and shrinks the outer
	 * fileNames list.
	 */
	public class MyHandler extends Handler {

		public MyHandler() {
			super();
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			Bundle b = msg.getData();
			if (b == null) {
				return;
			}
			// These keys must match the ones UnlimitedDiscCache.put writes into the bundle.
			String url = b.getString("HeadUrl");
			String myUrl = b.getString("HeadUrlWithTimeStamp");
			// Cleanup runs only with the Base64 generator, whose decoded names hold the url
			// followed by "base64" and a timestamp.
			if (fileNameGenerator instanceof Base64FileNameGenerator) {
				if (fileNames != null && fileNames.size() > 0) {
					// 遍历所有已经缓存的文件
					for (int i = 0; i < fileNames.size(); i++) {
						File diskFile = fileNames.get(i);
						String fileName = fileNameGenerator.getOriginal(diskFile.getName());
						// 仅仅删除url相等，但是时间戳不同的文件！
						if (url.equals(fileName.split("base64")[0])) {
							// After a removal the next file slides into index i, so the index
							// steps back; without that it would be skipped.
							if (fileName.equals(myUrl)) {
								// 图片时间戳相同，放过！
							} else {
								// 删除旧的磁盘文件缓存
								removeThisFileCacheAndDisCach(diskFile);
								// 当前元素已从集合中移除，下标回退
								i--;
							}
						} else {
							// 不破坏文件名称不同的文件
						}
					}
				} else {
					// With no list yet, this message only loads the directory listing; deletion
					// waits for a later message.
					getAllFiles(url);
				}
			}

		}
	}

}
