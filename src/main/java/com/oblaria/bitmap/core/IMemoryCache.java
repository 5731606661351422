package com.oblaria.bitmap.core;

import android.graphics.Bitmap;

/**
 * Memory cache interface
 */
public interface IMemoryCache {

	/**
	 * Returns {@link Bitmap} using key-references for it
	 * 
	 * @return Null if there are no images for incoming key
	 */
	Bitmap get(String key);

	/**
	 * Puts image reference to cache using key-values for it
	 */
	void put(String key, Bitmap value);

	/**
	 * Removes an bitmap from cache using cache key
	 */
	void remove(String key);

	/**
	 * Removes all bitmaps from cache
	 */
	void evictAll();
}
