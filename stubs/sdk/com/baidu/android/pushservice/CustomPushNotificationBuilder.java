// Stand-in for the Baidu push SDK: the look of the SDK's own notifications, which the stand-in never shows, so the values are dropped.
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
