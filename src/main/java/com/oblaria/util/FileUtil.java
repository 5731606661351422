package com.oblaria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.apache.commons.lang.StringUtils;

import java.util.UUID;

/**
 * 设备标识
 */
public class FileUtil {
	private static String mDeviceId;

	/**
	 * The phone's IMEI; else ANDROID_ID; else a UUID kept in the preferences. Never null.
	 */
	public static String getDeviceIMEI(Context context) {
		if (mDeviceId != null) {
			return mDeviceId;
		}
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			// no permission or no phone
		}
		if (StringUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (StringUtils.isEmpty(id)) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			id = sp.getString("device_id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				sp.edit().putString("device_id", id).commit();
			}
		}
		mDeviceId = id;
		return id;
	}
}
