package com.dravotix.android.grape.widget.imagedownload.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravotix.android.grape.widget.imagedownload.cache.disk.impl.UnlimitedDiscCache;
import com.dravotix.android.grape.widget.imagedownload.cache.disk.naming.Base64FileNameGenerator;
import com.dravotix.android.grape.widget.imagedownload.cache.memory.impl.LruMemoryCache;
import com.dravotix.android.grape.widget.imagedownload.decode.impl.BaseImageDecoder;
import com.dravotix.android.grape.widget.imagedownload.display.impl.RoundedBitmapDisplayer;
import com.dravotix.android.grape.widget.imagedownload.download.impl.BaseImageDownloader;
import com.dravotix.android.grape.widget.imagedownload.util.StorageUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** A dealer thumbnail is fetched once over HTTP, shown rounded, then served from memory and from disc. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageDownLoaderTest {

	private HttpServer server;
	/**
	 * Incremented on the server's handler thread and read on the test thread, hence atomic.
	 */
	private final AtomicInteger hits = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		// The 40-pixel width is what the first display asserts.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		final byte[] body = png.toByteArray();
		// Port 0 lets the system pick a free port, read back below for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/dealer/thumb.png", exchange -> {
			hits.incrementAndGet();
			exchange.getResponseHeaders().add("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// These properties hold for the whole JVM, so stopServer must clear them, or later tests
		// would send HTTP to a stopped server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Test
	public void showsDownloadedImageThenServesItFromCache() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// as GrapeApplication sets the loader up
		ImageDownLoader loader = ImageDownLoader.getInstance();
		loader.init(new ImageLoaderConfiguration.Builder(app)
				.memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75)
				.taskExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
				.taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.discCache(new UnlimitedDiscCache(StorageUtils.getCacheDirectory(app), new Base64FileNameGenerator()))
				.imageDownloader(new BaseImageDownloader(app))
				.imageDecoder(new BaseImageDecoder())
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build());
		// Both caches must be on: the second display relies on memory, the third on the disc file.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();
		String url = "http://img.carservice.example/dealer/thumb.png";

		ImageView first = new ImageView(app);
		loader.displayImage(url, first, options);
		awaitImage(first);
		// Width 40 is the source PNG's, so the rounded displayer kept the size.
		assertEquals(40, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		assertEquals(1, hits.get());

		// same size: from memory, at once
		ImageView second = new ImageView(app);
		loader.displayImage(url, second, options);
		// No wait here: the memory hit must already be shown when displayImage returns.
		assertTrue(second.getDrawable() instanceof BitmapDrawable);

		// another size: from the disc file
		ImageView small = new ImageView(app);
		// A 20×15 target asks for another size, so the memory entry does not serve it; hits
		// staying at 1 shows the image came from the disc file, not a second download.
		small.setLayoutParams(new ViewGroup.LayoutParams(20, 15));
		loader.displayImage(url, small, options);
		awaitImage(small);
		assertEquals(1, hits.get());
	}

	/**
	 * Idles the main looper before each 20 ms sleep so a display posted there can land; a drawable
	 * still null after ten seconds fails the assert.
	 */
	private static void awaitImage(ImageView view) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull(view.getDrawable());
	}
}
