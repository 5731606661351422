// Stand-in for the Baidu push SDK: the push service is not rebuilt; startWork binds at once without any network.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
	/**
	 * Binds the app: its {@link PushMessageReceiver} gets the bind result (0) with a channel id and user id that
	 * stay the same for this app and api key.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		String id = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + apiKey).getBytes()).toString();
		context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
				.putExtra("method", "method_bind").putExtra("error_msg", 0).putExtra("app_id", apiKey)
				.putExtra("user_id", id.substring(0, 8)).putExtra("channel_id", id.replace("-", "").substring(0, 19))
				.putExtra("request_id", UUID.randomUUID().toString()));
	}

	/** The app shows pushed messages itself (MyPushManager); the stand-in shows no notifications. */
	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}
}
