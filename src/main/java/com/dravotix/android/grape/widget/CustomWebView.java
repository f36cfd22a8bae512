/*
 * A WebViewClient installed at construction keeps one failure flag per page. The flag is cleared
 * when a page starts, set by any reported error, and read when the page finishes.
 */
package com.dravotix.android.grape.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that keeps links inside itself and tells its listener once a page has finished:
 * true when it loaded, false when the load failed.
 */
public class CustomWebView extends WebView {

	private OnRequestListener listener;
	private boolean failed;

	public CustomWebView(Context context) {
		super(context);
		init();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation in this view instead of
				// passing the link elsewhere.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				failed = false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				failed = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Only one listener is kept and setting another replaces it; pages that finish
				// before any listener is set go unreported.
				if (listener != null) {
					listener.onRequestSuccess(!failed);
				}
			}
		});
	}

	public void setListener(OnRequestListener listener) {
		this.listener = listener;
	}

	public interface OnRequestListener {
		void onRequestSuccess(boolean success);
	}
}
