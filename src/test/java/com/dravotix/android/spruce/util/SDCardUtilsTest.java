package com.dravotix.android.spruce.util;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The app's folders on the mounted card. */
@RunWith(RobolectricTestRunner.class)
public class SDCardUtilsTest {

	@Test
	public void foldersLieUnderTheCardRoot() {
		// a phone's shared storage is mounted; the class reads the state once, when it loads
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String root = Environment.getExternalStorageDirectory().toString();
		assertEquals(root + "/saic/download/", SDCardUtils.getDownloadPath());
		assertEquals(SDCardUtils.DIR_DOWNLOAD, SDCardUtils.getDownloadPath());
		assertEquals(root + "/saic/image/", SDCardUtils.getImagePath());
		assertEquals(root + "/saic/avatar/", SDCardUtils.getUploadAvatar());
		assertEquals(root + "/saic/", SDCardUtils.getAppRootPath());
	}
}
