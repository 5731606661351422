// Stand-in for the Baidu push SDK: the push service is not rebuilt; startWork binds at once without any network.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.SparseArray;

public class PushManager {
	private static final SparseArray<CustomPushNotificationBuilder> builders = new SparseArray<CustomPushNotificationBuilder>();
	private static String apiKey;

	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.apiKey = apiKey;
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	/** The builder set under this id, or null. */
	public static CustomPushNotificationBuilder getNotificationBuilder(int id) {
		return builders.get(id);
	}
}
