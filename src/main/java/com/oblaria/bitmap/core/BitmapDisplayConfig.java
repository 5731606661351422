package com.oblaria.bitmap.core;

/**
 * The display settings of one {@link BusBitmap#display} request: the largest size the bitmap is decoded to
 * (-1 or 0: no limit).
 */
public class BitmapDisplayConfig {
	private int bitmapWidth = -1;
	private int bitmapHeight = -1;

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}
}
