package com.oblaria.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * 推送工具: the manifest's meta-data, the bound channel id and the push log, kept in the default preferences.
 */
public class Utils {
	/** preference key of the channel id the push service bound to */
	public static final String CHANNEL_ID = "channel_id";
	public static String logStringCache = "";

	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The bound channel id, "" while unbound. */
	public static String getBindChannelId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(CHANNEL_ID, "");
	}

	public static void setLogText(Context context, String text) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("log_text", text).commit();
	}
}
