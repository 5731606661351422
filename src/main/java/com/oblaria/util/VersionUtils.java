package com.oblaria.util;

import android.content.Context;

import java.util.UUID;

/**
 * 版本信息
 */
public class VersionUtils {

	/** The installed versionCode, 0 when it can't be read. */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getMyUUID() {
		return UUID.randomUUID().toString();
	}
}
