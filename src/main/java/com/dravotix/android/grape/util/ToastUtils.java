/*
 * Shows centred toasts from any thread by handing work through a new thread to a Handler bound to
 * the main looper. The String variant cancels the previous toast under a lock before showing, so a
 * new message replaces the old one at once; toast holds the one shown most recently.
 */
package com.dravotix.android.grape.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
	// 获取主线程的handler
	static Handler handler = new Handler(Looper.getMainLooper());
	// 当前显示的吐丝
	static Toast toast = null;
	// synchronized 的时候需要用到的对象
	static Object synObj = new Object();

	// 显示默认0 LENGTH_SHORT长度
	public static void show(final Context act, final String msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * Here msg is a string resource id, resolved by Toast.makeText.
	 */
	public static void show(final Context act, final int msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 
	 * 整理Toast
	 * 
	 */
	public static void showMessage(final Context act, final String msg,
			final int len) {
		// 开启新线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 获取主线程的handler并调用
				handler.post(new Runnable() {

					@Override
					public void run() {
						// 一次仅能由一个线程执行
						synchronized (synObj) {
							// cancel 取消吐丝更新
							if (toast != null) {
								toast.cancel();
							}
							// 封装 + show
							toast = Toast.makeText(act, msg, len);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				});
			}
		}).start();
	}

	public static void showMessage(final Context act, final int msg,
			final int len) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Unlike the String overload, this does not cancel the earlier toast; it
						// only overwrites the reference.
						toast = Toast.makeText(act, msg, len);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				});
			}
		}).start();

	}

}
