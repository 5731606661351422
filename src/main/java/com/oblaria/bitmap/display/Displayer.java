/*
 * Callback contract for showing a bitmap in a view after loading succeeds, with display settings,
 * or fails.
 */
package com.oblaria.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import com.oblaria.bitmap.core.BitmapDisplayConfig;

public interface  Displayer {
	void loadCompletedisplay(View imageView, Bitmap bitmap,
			BitmapDisplayConfig config);
	void loadFailDisplay(View imageView, Bitmap bitmap);
}
