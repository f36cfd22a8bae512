/*
 * Adapts UpdateUtil to this app as a lazily created singleton that sets the launcher icon, shows
 * version-check errors as toasts, downloads the update APK on a background thread and places it in
 * app-internal storage. The download result goes as a Message to the handler from getHandler, with
 * what set to the return code. A return code of 0 is also reported as an operation event through
 * NCMediator. getVersionName and getVersionCode read the installed package info.
 */
package com.dravotix.android.grape.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeApplication;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.util.UpdateUtil;

/**
 * 应用升级工具类
 * @类名称： GrapeUpdateUtil
 *
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class GrapeUpdateUtil extends UpdateUtil {
	
	// Creates the instance on the first call and returns that same one afterwards; update is a
	// field inherited from UpdateUtil.
	public static UpdateUtil update() {
		if (update == null) {
			update = new GrapeUpdateUtil();
		}
		return update;
	}
	
	private GrapeUpdateUtil() {
		setDrawabledIconId(R.drawable.ic_launcher);
	}
	
	@Override
	public void validationVersionFailed(String errDesc) {
		ToastUtils.show(getActivity(), errDesc);
	}

	/**
	 * 在子线程中下载安装包
	 */
	@Override
	public void downloadApkFile(final String url) {
		showNotification();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread and passes this singleton to downloadAPK; the response
				// reaches the handler's thread only through the Message below.
				ServiceResponse<?> response = GrapeServiceMediator.sharedInstance().downloadAPK(url, GrapeUpdateUtil.update());
				Message message = new Message();
				message.what = response.getReturnCode();
				message.obj = response;
		
				//下载完成，版本更新成功时将数据上传NC
				if(response.getReturnCode()==0) {
					NCMediator.onEvent(new NCMessage("13007", NCType.Operation, "V1.1.0\u7248\u672c\u5347\u7ea7\u6210\u529f"));
				}
				getHandler().sendMessage(message);
			}
		}).start();
	}
	
	/**
	 * 获取当前版本号
	 * 
	 * @return
	 * @throws android.content.pm.PackageManager.NameNotFoundException
	 */
	public String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * 获取当前版本 versionCode
	 * 
	 * @return
	 * @throws Exception
	 */
	public int getVersionCode(Context context) throws Exception {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		int version = packInfo.versionCode;
		return version;
	}

	/** 更新包文件名 */
	private static final String updatePkgName	= "/update.apk";

	public String getUpdatePath() {
		// Example: if the files dir is /data/data/pkg/files, the path is
		// /data/data/pkg/files/update.apk.
		String path = GrapeApplication.getContext().getFilesDir().getAbsolutePath() + updatePkgName;
		return path;
	}
}
