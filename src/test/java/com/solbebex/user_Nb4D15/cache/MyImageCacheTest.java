/*
 * Loads images from the test server through MyImageCache, the way the image views call it, with a
 * Result callback that records the bitmap or a failure. The cache is cleared before each test. The
 * server's media request log tells whether a load reached the network, which separates memory,
 * disk and download.
 */
package com.solbebex.user_Nb4D15.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.solbebex.user_Nb4D15.Host;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Images of the replacement server, loaded through the cache as the image views load them. */
@RunWith(RobolectricTestRunner.class)
public class MyImageCacheTest {
	private MyImageCache cache;

	@Before
	public void emptyCache() {
		Host.start();
		cache = MyImageCache.getInstance(RuntimeEnvironment.getApplication());
		cache.clear();
	}

	private static class Result implements MyImageCache.BitmapCallback {
		Bitmap bitmap;
		boolean failed;

		public void onLoadFailed() {
			failed = true;
		}

		public void bindToTask(MyImageCache.LoadBitmapTask task) {
		}

		public void onProgress(String url, int progress) {
		}

		public void setBitmap(String url, Bitmap bitmap, boolean underAnimation) {
			this.bitmap = bitmap;
		}
	}

	/** Loads url and runs the main looper until the callback has its answer. */
	private Result load(String url) throws InterruptedException {
		Result result = new Result();
		cache.loadBitmap(url, result, false, false);
		for (int i = 0; i < 1000 && result.bitmap == null && !result.failed; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result;
	}

	private static int requests(String path) {
		return Collections.frequency(Host.server().mediaRequests(), path);
	}

	@Test
	public void downloadsOnceThenServesFromMemoryThenFromDisk() throws Exception {
		String url = Host.server().baseUrl() + "/media/cover1.png";
		// The count before the first load is the baseline, since other tests may already have
		// requested this image.
		int before = requests("/media/cover1.png");

		Bitmap downloaded = load(url).bitmap;
		assertEquals(64, downloaded.getWidth());
		assertEquals(before + 1, requests("/media/cover1.png"));

		// A memory hit returns the very same Bitmap object.
		assertSame(downloaded, load(url).bitmap);

		// clearCache(false) drops the memory copies, but as the unchanged request count shows, the
		// disk copy stays, and decoding it gives a new object.
		cache.clearCache(false);
		Bitmap fromDisk = load(url).bitmap;
		assertNotSame(downloaded, fromDisk);
		assertEquals(64, fromDisk.getHeight());
		assertEquals(before + 1, requests("/media/cover1.png"));

		// clear empties both layers, so this load reaches the server again.
		cache.clear();
		assertEquals(64, load(url).bitmap.getWidth());
		assertEquals(before + 2, requests("/media/cover1.png"));
	}

	@Test
	public void aMissingImageFailsAndLeavesNothingCached() throws Exception {
		String url = Host.server().baseUrl() + "/media/missing.png";

		Result result = load(url);

		assertTrue(result.failed);
		assertNull(result.bitmap);
		// The lookup passes a null entry beside the url, in the same shape as the fallback array
		// given to loadFromUrls in FeedDetailFragmentTest.
		assertNull(cache.getCachedBitmap(new String[] { null, url }));
	}
}
