// Stand-in for the Baidu push SDK: the look of push notifications; the stand-in shows none, so it keeps nothing.
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {
	public CustomPushNotificationBuilder(int layoutId, int iconViewId, int titleViewId, int textViewId) {
	}

	public void setNotificationFlags(int flags) {
	}

	public void setNotificationDefaults(int defaults) {
	}

	public void setStatusbarIcon(int icon) {
	}

	public void setLayoutDrawable(int drawable) {
	}

	public void setNotificationSound(String sound) {
	}
}
