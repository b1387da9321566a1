/*
 * Runs ImageLoader against a local HTTP server that serves one PNG at /thumb.png and a 404 for
 * every other path, counting finished requests. Loading happens on the loader's pool threads and
 * the result is posted to the main looper. The tests therefore wait for the request count, then
 * idle the main looper before checking the view.
 */
package com.dalbelio.android.app.cityinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	HttpServer server;
	AtomicInteger requests = new AtomicInteger();
	String base;

	@Before
	public void serve() throws Exception {
		// A drawable from the app's own resources supplies real PNG bytes for the decoder.
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/p_m_shopping.png"));
		// Port 0 lets the system pick a free port, which is read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/thumb.png");
			// A length of -1 sends headers with no body; openStream reports the 404 as an
			// exception, which getBitmap turns into null.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found)
				exchange.getResponseBody().write(png);
			exchange.close();
			// The count rises only after the exchange is closed, so it counts responses already
			// sent.
			requests.incrementAndGet();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** Lets the loader's thread fetch, then runs what it hands to the main thread. */
	void waitForRequests(int count) throws InterruptedException {
		// Polls up to 200 times at 25 ms, about 5 s, for the count; the extra 200 ms covers
		// decoding and posting after the response, and idle then runs the posted runnables.
		for (int i = 0; i < 200 && requests.get() < count; i++)
			Thread.sleep(25);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int placeholder(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void bitmapIsShownAndCachedPlaceholderWhileLoadingAndOnFailure() throws Exception {
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());

		loader.DisplayImage(base + "/thumb.png", view);
		assertEquals(R.drawable.no_photo_regular, placeholder(view));
		waitForRequests(1);
		// Decoding may still be running after the wait, so the looper is idled again every 50 ms,
		// up to 100 times, until the placeholder is replaced.
		for (int i = 0; i < 100 && placeholder(view) == R.drawable.no_photo_regular; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotEquals(R.drawable.no_photo_regular, placeholder(view));

		// From the cache: shown at once, fetched no more.
		ImageView second = new ImageView(RuntimeEnvironment.getApplication());
		loader.DisplayImage(base + "/thumb.png", second);
		// The cache hit sets the same Bitmap object synchronously and makes no request, so the
		// count stays 1.
		assertSame(((BitmapDrawable) view.getDrawable()).getBitmap(), ((BitmapDrawable) second.getDrawable()).getBitmap());
		assertEquals(1, requests.get());

		// A failing url keeps the placeholder.
		loader.DisplayImage(base + "/missing.png", view);
		// The missing url first sets the placeholder again; its failed fetch posts nothing, so the
		// placeholder stays.
		waitForRequests(2);
		assertEquals(R.drawable.no_photo_regular, placeholder(view));
	}

	@Test
	public void recycledViewKeepsOnlyItsLatestUrl() throws Exception {
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());

		loader.DisplayImage(base + "/thumb.png", view);
		// This call replaces the view's wanted url before the first fetch returns, so the posted
		// thumb bitmap fails the url check and is never set.
		loader.DisplayImage(base + "/missing.png", view);
		waitForRequests(2);
		assertEquals(R.drawable.no_photo_regular, placeholder(view));
	}
}
