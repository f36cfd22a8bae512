/*
 * Each call starts a new thread that checks the shared cache and otherwise downloads the whole
 * response into memory and decodes it. It then posts exactly one outcome to the main-thread
 * handler. Success or failure is decided on the worker thread, and the listener only ever runs on
 * the main looper.
 */
package com.dravotix.android.grape.imagedownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dravotix.android.grape.widget.imagedownload.decode.impl.BaseImageDecoder;
import com.dravotix.android.grape.widget.imagedownload.download.impl.BaseImageDownloader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Downloads one image on its own thread. The bitmap goes into {@link ImageCache} under its URL
 * and is handed to the listener on the main thread, first as a Bitmap, then as a Drawable. The
 * file name given is the last segment of the URL.
 */
public class ImageDownLoad {

	private final Context context;
	/**
	 * Bound to the main looper, so the posted result reaches the listener on the UI thread
	 * whatever thread called downloadImageByUrl.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageDownLoad(Context context) {
		this.context = context;
	}

	public void downloadImageByUrl(final String url, final ImageDownloadListener listener) {
		new Thread("ImageDownLoad") {
			@Override
			public void run() {
				// A null URL gives a null file name here rather than an exception.
				final String fileName = url == null ? null : Uri.parse(url).getLastPathSegment();
				Bitmap bitmap = null;
				String error = null;
				try {
					bitmap = ImageCache.shareInstance().loadImage(url);
					if (bitmap == null) {
						bitmap = new BaseImageDecoder().decode(download(url), 0, 0);
						if (bitmap != null) {
							ImageCache.shareInstance().cacheImage(bitmap, url);
						} else {
							error = "Image can't be decoded: " + url;
						}
					}
				} catch (Exception e) {
					// String.valueOf turns an exception with no message into the text "null", so
					// the listener never receives a null error.
					error = String.valueOf(e.getMessage());
				}
				final Bitmap result = bitmap;
				final String errMsg = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							listener.imageDownloadFinished(result, fileName);
							listener.imageDownloadFinished(new BitmapDrawable(context.getResources(), result), fileName);
						} else {
							listener.imageDownloadFailed(errMsg);
						}
					}
				});
			}
		}.start();
	}

	private byte[] download(String url) throws Exception {
		InputStream in = new BaseImageDownloader(context).getStream(url);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The stream is copied in 8 KB chunks until read returns -1, and it is closed in
			// finally even when reading throws.
			byte[] buffer = new byte[8 * 1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
