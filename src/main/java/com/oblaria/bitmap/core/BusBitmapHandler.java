/*
 * Configures a BusBitmap with a fixed disk cache folder, the caller's maximum bitmap size,
 * immediate recycling and a 60 MB cache, then forwards display requests to it.
 */
package com.oblaria.bitmap.core;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public class BusBitmapHandler {
	private BusBitmap mBusBitmap;
	private final static String IMAGE_CACHE_PATH = "sdcard/TigerLeap/.image";// 图片缓存的文件夹
	private final static int IMAGE_CACHE_DIR_SIZE = 1024 * 1024 * 60;// 图片文件夹60M
	
	public BusBitmapHandler(Context context, int width, int height){
		// The folder is created first; mkdirs returning false for an existing folder is ignored.
		new File(IMAGE_CACHE_PATH).mkdirs();
		mBusBitmap = BusBitmap.create(context)
				.configDiskCachePath(IMAGE_CACHE_PATH)
				.configBitmapMaxWidth(width)
				.configBitmapMaxHeight(height)
				.configRecycleImmediately(true)
				.configDiskCacheSize(
						IMAGE_CACHE_DIR_SIZE);
	}
	
	public void showImage(ImageView imageView, String imageUrl){
		mBusBitmap.display(imageView, imageUrl);
	}
}
