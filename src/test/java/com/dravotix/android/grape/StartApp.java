/*
 * A runner rather than a check: its one test starts the app on a device placed in Shanghai, lets
 * it run for app.seconds (30 by default) and prints the names of the screens shown. Native
 * graphics and a fixed 360x640 dp xhdpi screen make the saved PNGs real renderings.
 */
package com.dravotix.android.grape;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import standin.StandIns;

/**
 * Starts the app: the stand-in servers, then GrapeApplication and the launcher activity from the manifest, as
 * Android would; lets it run, and saves a PNG of each screen under target/screens and the app's log in
 * target/app.log. Run with: mvn -B test -Dtest=StartApp -Dapp.seconds=30
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.start();
		// Sends the app's Log output to target/app.log with autoflush on, so lines written before
		// a crash or a killed run are kept.
		ShadowLog.stream = new PrintStream(new FileOutputStream("target/app.log"), true, "UTF-8");
	}

	@Test
	public void run() {
		// the device stands in Shanghai
		AppDriver driver = new AppDriver().saveScreensTo(new File("target/screens")).deviceAt(31.2304, 121.4737, "上海市");
		driver.launch();
		// The system property is read in seconds; for example -Dapp.seconds=5 runs for 5000 ms.
		driver.run(Long.getLong("app.seconds", 30) * 1000);
		// Saves the last screen as well, because snapshot otherwise runs only when a screen is
		// left.
		driver.snapshot();
		System.out.println("screens shown: " + driver.shown());
	}
}
