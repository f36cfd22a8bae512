/*
 * An AsyncTask that downloads one bitmap by URL. It can show a placeholder drawable on the UI
 * thread before starting, downloads and caches on a background thread through BitmapDownload, then
 * sets the result on the ImageView. Afterwards it removes itself from BitmapDownload's task set.
 */
package com.dravotix.android.grape.imagedownload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dravotix.android.grape.base.GrapeApplication;

import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
	
	/**
	 * -1 means no placeholder; only the two-argument constructor sets another id.
	 */
	private int drawableid = DEFAULTIMAGEID;
    private String imageUrl;  
    private ImageView imageview;  
    private static final int DEFAULTIMAGEID = -1;
    //显示默认图片的参数构造函数
    public BitmapWorkerTask(ImageView imageview,int drawableid) {  
        this.imageview = imageview;  
        this.drawableid = drawableid;
    }  
  //不显示默认图片
    public BitmapWorkerTask(ImageView imageview) {  
        this.imageview = imageview;  
    }   
    @Override
	protected void onPreExecute() {
    	if (DEFAULTIMAGEID!=drawableid){
    		Drawable drawable = GrapeApplication.getContext().getResources().getDrawable(drawableid);
    		imageview.setImageDrawable(drawable);
    	}
	}

    @Override  
    protected Bitmap doInBackground(String... params) {  
    	// Only the first parameter is used, and the same string is the cache key.
    	imageUrl = params[0];    	
        // 在后台开始下载图片  
        Bitmap bitmap = downloadBitmap(imageUrl);  
        
        // 将下载好的图片变量加载到缓存中
        if (bitmap != null) {
        	// The cache write happens on the background thread, before onPostExecute runs.
        	BitmapDownload.shareInstance().addBitmapToMemoryCache(params[0], bitmap);
        }
        
        return bitmap;
        
    }  
  
    @Override  
    protected void onPostExecute(Bitmap bitmap) {  
        super.onPostExecute(bitmap);  
        // A failed download leaves whatever the view already showed, such as the placeholder.
        if (imageview != null && bitmap!= null) {  
        	imageview.setImageBitmap(bitmap);  
        }
        
        // This runs whether or not a bitmap arrived, and removing a task that was never added
        // changes nothing.
        BitmapDownload.shareInstance().getTaskCollection().remove(this);  
    }  
  
    /** 
     * 根据Image的url下载bitmap
     */  
    private Bitmap downloadBitmap(String imageUrl) {  
        Bitmap bitmap = null;  
        HttpURLConnection con = null;  
        try {  
            URL url = new URL(imageUrl);  
            con = (HttpURLConnection) url.openConnection();  
            // Connecting times out after 5 seconds and reading after 10; either timeout ends in
            // the catch and returns null.
            con.setConnectTimeout(5* 1000);  
            con.setReadTimeout(10 * 1000);  
            con.setDoInput(true);  
            // decodeStream returns null for data it cannot decode, so a non-image response also
            // yields null.
            bitmap = BitmapFactory.decodeStream(con.getInputStream());
        } catch (Exception e) {  
        	e.printStackTrace();  
            return null;  
        } catch (OutOfMemoryError e) {
        	// An OutOfMemoryError during decoding leaves bitmap unassigned, so null is returned
        	// here as well.
        	if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		} finally {
			// The connection is closed on every path, including the early return in the catch.
			if (con != null) {
				con.disconnect();
			}
        }
		return bitmap;
    }  
}
