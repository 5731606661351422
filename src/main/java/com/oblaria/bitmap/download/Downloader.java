package com.oblaria.bitmap.download;

/**
 * Implementations return the raw bytes found at urlString.
 */
public interface Downloader {

	/**
	 * Downloads the resource at the given address and returns its bytes
	 */
	byte[] download(String urlString);
	
}
