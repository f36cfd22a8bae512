/*
 * Tracks an APK update download and mirrors its state in one status-bar notification with id 0.
 * Download results arrive as messages on downloadHandler: what 0 carrying a File goes to
 * finishedDownloadApk, while any other what reports its description through
 * validationVersionFailed and then finishes with null. initUpdateUtil must run before
 * showNotification, and showNotification must run before downloadProgress or finishedDownloadApk,
 * because those reuse mNotification and mNotificationManager. On success the file is stored and
 * handed to the package installer.
 */
package com.dravotix.android.spruce.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dravotix.android.spruce.service.ServiceResponse;

import java.io.File;

@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class UpdateUtil {
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private Activity mainActivity;
	private int lastProgress;
	private int drawabledIconId;
	private File mfile;
	private AlertDialog versionUpdateDialog;
	public Handler downloadHandler = null;
	public static UpdateUtil update;

	public Activity getActivity() {
		return mainActivity;
	}

	public UpdateUtil() {
		// The no-argument Handler binds to the Looper of the constructing thread, so this object
		// must be built on a thread that has one, and results are handled on that thread.
		downloadHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// A what of 0 means success; if its response is null, nothing changes and
				// isApkDownloading stays true.
				case 0:
					ServiceResponse<?> response = (ServiceResponse<?>) msg.obj;
					if (response.getResponse() != null) {
						finishedDownloadApk((File) response.getResponse());
					}
					break;
				// Any other what counts as failure; finishedDownloadApk(null) runs even without a
				// description, so the notification always ends on the failure text.
				default:
					ServiceResponse<?> errorResp = (ServiceResponse<?>) msg.obj;
					if(errorResp.getReturnDesc() != null){
						validationVersionFailed(errorResp.getReturnDesc());
					}
					finishedDownloadApk(null);
					break;
				}
			}
		};
	}

	public void validationVersionFailed(String errDesc) {
	}

	public void setDrawabledIconId(int drawId) {
		drawabledIconId = drawId;
	}
	
	// Both fields set here are dereferenced by every notification method, so this must be called
	// first.
	public void initUpdateUtil(Activity act) {
		mainActivity = act;
		mNotificationManager = (NotificationManager) mainActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// *************************************是否在下载更新**********************************
	private Boolean isApkDownloading = false;

	public Boolean isUpdating() {
		return isApkDownloading;
	}

	public void setIsUpdating(Boolean updating) {
		isApkDownloading = updating;
	}

	public AlertDialog getVersionUpdateDialog() {
		return versionUpdateDialog;
	}

	public void setFile(File file) {
		mfile = file;
	}

	public void setVersionUpdateDialog(String title, String confirmString,
			String secondString, Activity context) {
		versionUpdateDialog = alertDialog(title, confirmString, secondString,
				context);
	}

	// Opens mfile as a package archive; NEW_TASK lets a non-activity context start it, and any
	// exception, such as no matching activity, is swallowed silently.
	private void install(Context ctx) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(mfile),
					"application/vnd.android.package-archive");
			ctx.startActivity(intent);
		} catch (Exception ex) {
		}
	}

	// *************************************显示通知*************************************
	public void showNotification() {
		// Resetting lastProgress lets the throttle in downloadProgress start from zero for each
		// new download.
		isApkDownloading = true;
		lastProgress = 0;
		mNotification = new Notification(drawabledIconId, "下载更新包",
				System.currentTimeMillis());
		mNotification.setLatestEventInfo(mainActivity, "更新", "正在下载更新...1%",
				makeMoodIntent(this.drawabledIconId));
		mNotificationManager.notify(0, mNotification);
	}

	// Each call uses request code 0 for the main activity's own class, carrying the icon id as the
	// "moodimg" extra.
	private PendingIntent makeMoodIntent(int moodId) {
		PendingIntent contentIntent = PendingIntent.getActivity(mainActivity, 0,
				new Intent(mainActivity, mainActivity.getClass())
						.putExtra("moodimg", moodId), 0x8000000);
		return contentIntent;
	}

	// *************************************点击升级时提示的对话框*************************************
	public AlertDialog getVersionUpdateAlertDialog() {
		return versionUpdateDialog;
	}

	// *************************************更新完毕取消通知*************************************
	public void finishedDownloadApk(File file) {
		isApkDownloading = false;
		// On success the completion text is posted, the installer is launched and the notification
		// is cancelled straight away, so that text is shown only briefly.
		if (file != null) {
			setFile(file);
			mNotification.setLatestEventInfo(mainActivity, "更新", "下载更新包完成。",
					makeMoodIntent(this.drawabledIconId));
			mNotificationManager.notify(0, mNotification);
			install(mainActivity);
			mNotificationManager.cancel(0);
		} else {
			mNotification.setLatestEventInfo(mainActivity, "更新", "下载更新包失败",
					makeMoodIntent(this.drawabledIconId));
			mNotificationManager.notify(0, mNotification);
		}
	}

	// *************************************************下载中实时调用*****************************
	@SuppressLint("DefaultLocale")
	public void downloadProgress(float progress) {
		// Progress is a fraction clamped to [0,1], then truncated to a percentage: 0.257 gives 25.
		if (progress < 0)
			progress = 0;
		progress = progress > 1 ? 1 : progress;
		int p = (int) (progress * 100);
		// Only gaps of two or more points repost: with lastProgress 23, p 25 posts, but with
		// lastProgress 24 it is skipped.
		if (p - lastProgress > 1) {
			lastProgress = p;
			String message = String.format("正在下载更新...%d%%", p);
			mNotification.setLatestEventInfo(mainActivity, "更新", message,
					makeMoodIntent(this.drawabledIconId));
			mNotificationManager.notify(0, mNotification);
		}
	}
	
	public void downloadApkFile(String url) {

	}

	public AlertDialog alertDialog(String title, String confirmString,
			String secondString, Activity context) {
		return null;
	}

	public Handler getHandler() {
		return downloadHandler;
	}
}
