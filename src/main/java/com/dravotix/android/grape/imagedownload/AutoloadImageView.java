/*
 * An ImageView that shows an image for a URL, taking it from the shared ImageCache when present.
 * Otherwise it first shows a downsampled placeholder resource and then starts a BitmapWorkerTask
 * to download the image. The task stores the bitmap in the same cache through BitmapDownload, so a
 * later load of the URL is served at once. Drawing errors are swallowed in onDraw.
 */
package com.dravotix.android.grape.imagedownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.dravotix.android.grape.R;

public class AutoloadImageView extends ImageView{
	/**
	 * -1 means "use default_image_icon" as the placeholder.
	 */
	public final int DEFAULTIMAGEID = -1;
	private Context mContext;
	
	/**
	 * This is the shared ImageCache singleton, the same store BitmapWorkerTask fills through
	 * BitmapDownload.
	 */
	private ImageCache  mImageCache;

	public AutoloadImageView(Context context) {
		super(context);
		mContext = context;
		mImageCache = ImageCache.shareInstance();
	}
	
	public AutoloadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mImageCache = ImageCache.shareInstance();
	}
	
	public AutoloadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mImageCache = ImageCache.shareInstance();
	}
	
	public void loadImage(Drawable drawable) {
		setImageDrawable(drawable);
	}
	
	private void loadImage(String imageUrlString) {
		ImageDownLoad imageDownLoad = new ImageDownLoad(mContext);
		imageDownLoad.downloadImageByUrl(imageUrlString,  new ImageDownloadListener() {
			
			@Override
			public void imageDownloadFinished(Bitmap bitmap, String fileNameString) {
				try {
					// The bitmap is set only while the context exists and the bitmap has not been
					// recycled. A recycled bitmap that slips through raises
					// IllegalArgumentException, which is only logged.
					if(mContext != null) {			
						if (bitmap != null && !bitmap.isRecycled()) {
							setImageBitmap(bitmap);
						}
					}			
		        } catch (java.lang.IllegalArgumentException e) {
		        	
		        	Log.i("devuser", "can not draw bitmap because it is recycled");
		        }
			}
			
			@Override
			public void imageDownloadFinished(Drawable image, String fileNameString) {
				
			}
			
			@Override
			public void imageDownloadFailed(String errMsg) {
				
			}
		});
	}
	
	/**
	 * drawableID -1 selects default_image_icon as the placeholder. A null URL shows only the
	 * placeholder. An empty URL skips the cache but still starts a task, whose download fails and
	 * returns null.
	 */
	public void loadImage(String imageUrlString, int drawableID) {
		Bitmap bitmap = getBitmapFromCache(imageUrlString);
		if (bitmap != null) {
			setImageBitmap(bitmap);
		} else {
			// 采样率、判断出原始图片的尺寸
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass only reads the placeholder's size into outWidth and outHeight,
			// without allocating pixels.
			opts.inJustDecodeBounds = true;
			if (-1==drawableID){
				BitmapFactory.decodeResource(getResources(), R.drawable.default_image_icon, opts);	
			}else{
				BitmapFactory.decodeResource(getResources(), drawableID, opts);
			}
			// The limit is 800*480 = 384000 pixels with no minimum side. For a 1600x960
			// placeholder, sqrt(1536000/384000) = 2, so the image decodes at half width and
			// height.
			opts.inSampleSize = computeSampleSize(opts, -1, 800*480);
			opts.inJustDecodeBounds = false;
			Bitmap bmp = null;
			try {
				bmp = BitmapFactory.decodeResource(getResources(), -1 == drawableID ? R.drawable.default_image_icon : drawableID, opts);
				setImageDrawable(new BitmapDrawable(bmp));
			} catch (OutOfMemoryError e) {
				if (bmp != null) {
					bmp.recycle();
					
				}
			}
			
			if (imageUrlString != null)
			{
				BitmapWorkerTask bitmaptask = new BitmapWorkerTask(this);
				bitmaptask.execute(imageUrlString);
			}			
		}
	}
	
	/**
	 * 计算采样率：8以内取不小于初始值的2的幂，超过8取8的倍数
	 */
	public int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// Worked examples: an initial size of 3 rounds up to 4, 5 becomes 8, 8 stays 8, and 9
		// becomes (9+7)/8*8 = 16.
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize = 0;
		if (initialSize <= 8 ) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		
		return roundedSize;
	}
	
	/**
	 * 计算缩放比例
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		
		double w = options.outWidth;  
	    double h = options.outHeight;
	    // lowerBound is the smallest factor that brings w*h under the pixel limit. Without a
	    // minimum side, upperBound defaults to 128.
	    int lowerBound = (maxNumOfPixels == -1) ? 1 :  (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));  
	    int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
	    // When the two bounds conflict, the pixel limit wins; for example, lower 4 and upper 2
	    // returns 4.
	    if (upperBound < lowerBound) {  
	        // return the larger one when there is no overlapping zone.  
	        return lowerBound;
	    }
	    if ((maxNumOfPixels == -1) && (minSideLength == -1)) {  
	        return 1;  
	    } else if (minSideLength == -1) {  
	        return lowerBound;  
	    } else {  
	        return upperBound;  
	    }
	}
	
	private Bitmap getBitmapFromCache(String url) {
		// A null or empty URL bypasses the cache and returns null.
		return TextUtils.isEmpty(url)?null:mImageCache.loadImage(url);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// 解决画布bitmap被回收导致的异常
		try {
			super.onDraw(canvas);
		} catch (Exception e) {

		}
	}

}
