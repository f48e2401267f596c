/*
 * Keeps bitmaps in memory for Volley's image loader, keyed by URL, in one eagerly created shared
 * instance. Reads and writes are synchronized on that instance, and the LRU drops the least
 * recently used bitmaps once their total byte size passes the budget.
 */
package com.unionpay.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public final class BitmapMemoryCache implements ImageLoader.ImageCache {
	private static BitmapMemoryCache instance = new BitmapMemoryCache();

	private LruCache<String, Bitmap> cache;

	private BitmapMemoryCache() {
		// The budget is one eighth of the runtime's maximum heap in bytes; a 64 MB heap gives 8
		// MB.
		int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;
		// Entries are weighed by their bitmap's byte size
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static BitmapMemoryCache getInstance() {
		return instance;
	}

	@Override
	public synchronized Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public synchronized void putBitmap(String url, Bitmap bm) {
		// The first bitmap stored for a URL is kept, and later puts for it are ignored.
		if (getBitmap(url) == null) {
			cache.put(url, bm);
		}
	}
}
