// Stand-in for the Baidu push SDK: its receiver base class, turning the push service's broadcasts into callbacks.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The push service talks to the app by broadcasts to the app's package (Intent.setPackage), which reach the
 * app's subclass of this receiver declared in its manifest:
 * <ul>
 * <li>bind result (after PushManager.startWork): action {@link #ACTION_RECEIVE}, String extra "method" =
 * "method_bind", int extra "error_msg" (0 = bound), String extras "app_id", "user_id", "channel_id",
 * "request_id" -&gt; {@link #onBind};</li>
 * <li>a pushed message: action {@link #ACTION_MESSAGE}, String extras "message_string" and
 * "custom_content_string" (may be absent) -&gt; {@link #onMessage}.</li>
 * </ul>
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent.getStringExtra("message_string"), intent.getStringExtra("custom_content_string"));
		} else if (ACTION_RECEIVE.equals(intent.getAction()) && "method_bind".equals(intent.getStringExtra("method"))) {
			onBind(context, intent.getIntExtra("error_msg", 0), intent.getStringExtra("app_id"),
					intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"),
					intent.getStringExtra("request_id"));
		}
	}

	/** Pushes a message to the app as the push service delivers one. */
	public static void deliver(Context context, String message) {
		context.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage(context.getPackageName())
				.putExtra("message_string", message));
	}
}
