package com.oblaria.util;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸: the default display's width in pixels, -1 until {@link #init} has run.
 */
public class ScreenUtils {
	private static int mWidth = -1;

	public static void init(WindowManager wm) {
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
	}

	public static int getWidth() {
		return mWidth;
	}
}
