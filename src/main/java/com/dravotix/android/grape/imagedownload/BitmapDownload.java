/*
 * Gives BitmapWorkerTask a process-wide handle for putting downloaded bitmaps into the shared
 * ImageCache and for tracking running tasks. Each task caches its result and removes itself from
 * the task set through shareInstance. cancelAllTasks cancels and forgets every tracked task.
 */
package com.dravotix.android.grape.imagedownload;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashSet;
import java.util.Set;

public class BitmapDownload{
	/**
	 * The field is static, so shareInstance passes whatever context the most recent constructor
	 * call stored, or null if there was none.
	 */
	private static Context mContext;
	
	private ImageCache  mImageCache;
	private static BitmapDownload instance;
	private static final String TAG= "BitmapDownload";
	
	private Set<BitmapWorkerTask>  taskCollection;  //缓存下载任务

	public BitmapDownload(Context context) {
		mContext = context;
		mImageCache = ImageCache.shareInstance();
		
		taskCollection = new HashSet<BitmapWorkerTask>();
	}
	
	public static BitmapDownload shareInstance() {
		if (instance == null) {
			synchronized (ImageCache.class) {
				instance = new BitmapDownload(mContext);
			}
		}
		return instance;
	}
		
	/**
	 * This constructor leaves mImageCache and taskCollection null; cancelAllTasks tolerates the
	 * null set.
	 */
	public BitmapDownload() {
	}

	public Bitmap getBitmapFromMemCache(String key) {
		
		return mImageCache.loadImage(key);
    }
	
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // The first bitmap stored for a key is kept and later ones are ignored, as are null
        // bitmaps.
        if (getBitmapFromMemCache(key) == null) {	
        	if(bitmap != null){
        		mImageCache.cacheImage(bitmap, key);
        	}
        	
        }
    }
	
	class MessageData
    {
        public String imageUrlString;
        public Bitmap bitmap;
    }
	
	public Set<BitmapWorkerTask> getTaskCollection() {
		return taskCollection;
	}
	
	public void cancelAllTasks(){
		if(taskCollection!=null){
			for(BitmapWorkerTask task:taskCollection){
				// cancel(false) lets a running download finish, but onPostExecute is skipped, so
				// those tasks never remove themselves; the clear below removes them instead.
				task.cancel(false);
			}
			taskCollection.clear();
		}
         
    }
	

}
