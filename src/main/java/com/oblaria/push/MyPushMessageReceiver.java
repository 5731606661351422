package com.oblaria.push;

import android.content.Context;
import android.preference.PreferenceManager;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.oblaria.R;
import com.oblaria.util.MyDefaultSharePreferences;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息接收: keeps the bound channel id, and keeps, shows and announces each pushed message for the
 * logged-in user.
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		if (errorCode == 0) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Utils.CHANNEL_ID, channelId)
					.commit();
		}
	}

	/**
	 * A message is its text, or a JSON object with "title" and "description".
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		MyDefaultSharePreferences.load(context);
		MyPushEntity entity = new MyPushEntity();
		entity.userName = MyDefaultSharePreferences.getCName();
		entity.title = context.getString(R.string.app_name);
		entity.result = message;
		try {
			JSONObject json = new JSONObject(message);
			entity.title = json.optString("title", entity.title);
			entity.result = json.optString("description", message);
		} catch (JSONException e) {
			// plain text
		}
		entity.date = new Date();
		entity.success = true;
		MyPushDatabase.save(entity);
		MyPushManager.showOnBatteryBar(context, entity.result, entity.title);
		MyPushManager.sendBroadcast(context, message);
	}
}
