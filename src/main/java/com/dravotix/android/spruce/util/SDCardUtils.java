/*
 * Builds paths under external storage for the app's saic folders. Every getter appends a fixed
 * subfolder to getSDPath, which checks the mount state read once when the class loads.
 */
package com.dravotix.android.spruce.util;

import android.os.Environment;

import java.io.File;

import junit.framework.Assert;

public class SDCardUtils {

	/**
	 * DIR_DOWNLOAD is fixed at class load and names the same folder as getDownloadPath while
	 * storage is mounted.
	 */
	private static final String SDCardRoot = Environment
			.getExternalStorageDirectory() + File.separator;	
	public static final String DIR_DOWNLOAD = SDCardRoot + "saic/download/";

	//得到sdcard状态
	private static String SDStateString = Environment.getExternalStorageState();

	/**
	 * Returns the storage root, or null when the state captured at class load was not
	 * MEDIA_MOUNTED. A later mount or unmount is not seen.
	 */
	public static String getSDPath() {
		File sdDir = null;

		/**
		 * 判断sdcard是否存在
		 */
		boolean sdCardExist = SDStateString.equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();//获取跟目录
		} else {
			System.out.println("sd卡不存在，");
			Assert.assertEquals(1, 1);
		}
		return sdDir == null ? null : sdDir.toString();
	}
	
	public static String getDownloadPath() {		
		return getSDPath()+"/saic/download/";
	}
	
	public static String getAppRootPath() {
		return getSDPath()+"/saic/";
	}
	public static String getImagePath() {
		return getSDPath()+"/saic/image/";
	}
	
	public static String getUploadAvatar() {		
		return getSDPath()+"/saic/avatar/";
	}
}
