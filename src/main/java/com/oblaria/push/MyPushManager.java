/*
 * Handles the device side of incoming push messages. showOnBatteryBar posts a status-bar
 * notification that opens LoadingActivity the way the home-screen launcher would, and
 * cancelNotification removes it. Both use the fixed notification id 1, so a new message replaces
 * the previous one. sendBroadcast passes the message text to in-app receivers under the action
 * constant below. Helpers check whether the app's task is in front and whether the keyguard is
 * showing.
 */
package com.oblaria.push;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.oblaria.R;

import java.util.List;

public class MyPushManager{
	public static final String INTENT_FILTER_NEW_PUSH_ACTION = "com.oblaria.NewPushMessageCome";
	
	private static final int PUSH_REGISTER = 0;
	private static final int PUSH_REGISTER_SUCC = PUSH_REGISTER + 1;
	private static final int PUSH_REGISTER_FAIL = PUSH_REGISTER + 2;
	private static final int PUSH_UNREGISTER = 3;
	private static final int PUSH_UNREGISTER_SUCC = PUSH_UNREGISTER + 1;
	private static final int PUSH_UNREGISTER_FAIL = PUSH_UNREGISTER + 2;
	
	/**
	 * Static, so the context given to setContext is shared across the whole process until it is
	 * replaced.
	 */
	private static Context mContext = null;
	
	public static void setContext(Context context) {
		mContext = context;
	}

	/**
	 * 底栏显示推送
	 * 
	 * @param context
	 * @param msg
	 *            推送内容
	 * @param title
	 *            标题
	 */
	public static void showOnBatteryBar(Context context, String msg,
			String title) {
		// MAIN plus LAUNCHER with NEW_TASK and RESET_TASK_IF_NEEDED starts the app as the launcher
		// icon would, bringing an existing task to the front instead of stacking a new copy.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// The leading dot in "/.ui.LoadingActivity" is expanded with the package name, so the
		// component resolves to that package's ui.LoadingActivity.
		i.setComponent(ComponentName.unflattenFromString(context
				.getPackageName() + "/.ui.LoadingActivity"));
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
		// and refreshes its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		notification.tickerText = msg;
		notification.setLatestEventInfo(context, title, msg, contentIntent);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 must match cancelNotification for that method to remove this notification.
		mNotificationManager.notify(1, notification);
	}
	
	/**
	 * 移除推送
	 * 
	 * @param context
	 */
	public static void cancelNotification(Context context) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels only the notification posted with id 1 by showOnBatteryBar.
		mNotificationManager.cancel(1);
	}
	
	/**
	 * Receivers registered for INTENT_FILTER_NEW_PUSH_ACTION read the text from the "message"
	 * extra.
	 */
	public static void sendBroadcast(Context context, String message) {
		Intent intent = new Intent();
		intent.setAction(INTENT_FILTER_NEW_PUSH_ACTION);
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}
	
	// 当前应用是否位于最前端
	private static boolean isTopActivity(Context context) {
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the most recent task; the app counts as in front when that task's top
		// activity belongs to this package.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			if (packageName.equals(tasksInfo.get(0).topActivity
					.getPackageName())) {
				return true;
			}
		}
		return false;
	}
	
	// 判断手机是否处在锁屏状态
	public static final boolean isScreenLocked(Context context) {
		KeyguardManager mKeyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		// True while the keyguard restricts input, which is how a locked screen is detected.
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}
}
