/*
 * Checks the image path seen from the UI: an AutoloadImageView first shows a 64-pixel-wide
 * placeholder, then the 48-pixel-wide image fetched for its URL, and a second view for the same
 * URL gets that very Bitmap at once. The second test drives ImageDownLoad through an
 * ImageDownloadListener and checks the result of a good URL and of a failing one. Downloads finish
 * off the test thread, so both tests poll with waitFor.
 */
package com.dravotix.android.grape.imagedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/** A portrait view shows its placeholder, then the image fetched from the server; the next view gets it from memory. */
@RunWith(RobolectricTestRunner.class)
public class AutoloadImageViewTest {

	@BeforeClass
	public static void servers() throws Exception {
		// Runs once for the class, before any view or download below is made.
		StandIns.start();
	}

	private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Null both for no drawable and for a drawable that is not a BitmapDrawable, so callers can
	 * test for "no image yet" without a cast.
	 */
	private static Bitmap bitmap(AutoloadImageView view) {
		Drawable d = view.getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/**
	 * Polls every 20 ms for up to ten seconds, idling the main looper each round so work posted
	 * there can run; if the condition never held, the last assert fails with "timed out".
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void showsPlaceholderThenDownloadedImageThenCachedOne() throws Exception {
		String url = "http://img.example/img/worker/7.png";
		AutoloadImageView view = new AutoloadImageView(screen);
		view.loadImage(url, -1);
		assertEquals(64, bitmap(view).getWidth()); // the default placeholder
		// Width tells the two images apart: 64 for the placeholder, 48 for the download.
		waitFor(() -> bitmap(view) != null && bitmap(view).getWidth() == 48);
		Bitmap downloaded = bitmap(view);

		AutoloadImageView next = new AutoloadImageView(screen);
		next.loadImage(url, -1);
		// The same instance, read with no wait, means loadImage took it from memory instead of
		// fetching again.
		assertSame(downloaded, bitmap(next));
	}

	@Test
	public void downloadReportsImageOrFailure() throws Exception {
		AtomicReference<Object> got = new AtomicReference<>();
		ImageDownloadListener listener = new ImageDownloadListener() {
			public void imageDownloadFinished(Bitmap bitmap, String fileName) {
				got.set(fileName + " " + bitmap.getWidth());
			}

			public void imageDownloadFinished(Drawable image, String fileName) {
			}

			public void imageDownloadFailed(String errMsg) {
				got.set(errMsg);
			}
		};
		new ImageDownLoad(screen).downloadImageByUrl("http://img.example/img/dealer/3.png", listener);
		waitFor(() -> got.get() != null);
		// The listener got "3.png", the URL's last path segment, and width 48.
		assertEquals("3.png 48", got.get());

		got.set(null);
		new ImageDownLoad(screen).downloadImageByUrl("http://img.example/nothing/here.png", listener);
		waitFor(() -> got.get() != null);
		assertTrue(got.get() instanceof String && !"".equals(got.get()));
		assertNull(ImageCache.shareInstance().loadImage("http://img.example/nothing/here.png"));
	}
}
