package com.dravotix.android.spruce.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.ScreenJobs;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.util.GrapeUpdateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.StandIns;

/** "Update now" on the settings tab downloads the package with a progress notice and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest extends ScreenJobs {

	@Test
	public void updateNowDownloadsAndInstalls() throws Exception {
		StandIns.backend.setLatestVersion("9.9.9");
		GrapeENVConfig.currentVersion = "1.0";
		GrapeENVConfig.latestVersionName = "9.9.9";
		MainActivity main = open(MainActivity.class, null, -1);
		main.findViewById(R.id.MenuFragment_Menu_Five_Relayout).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("SettingBaseFragment") != null);
		driver.run(200);
		main.findViewById(R.id.setting_version).performClick();
		waitFor(() -> shadowOf(driver.app()).getLatestPopupWindow() != null
				&& shadowOf(driver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_found_new_version) != null);
		PopupWindow offer = shadowOf(driver.app()).getLatestPopupWindow();
		offer.getContentView().findViewById(R.id.grape_alert_dialogue_confirm_relayout).performClick();

		NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// the installer is outside the app, so the main looper alone is run until it is asked for
		Intent install = null;
		for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(StandIns.backend.apk(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// the progress notice is gone once the installer has the package
		assertEquals(0, shadowOf(notices).size());
		assertFalse(GrapeUpdateUtil.update().isUpdating());
	}
}
