/*
 * Base activity whose subclasses share a process-wide stack of live activities. onCreate loads the
 * default preferences, sets the device IMEI and push channel id on HttpAddress, then pushes the
 * activity. onDestroy removes it without finishing it. finishAll finishes each tracked activity
 * from the top down. getTopActivity returns the most recently created activity that is still
 * tracked.
 */
package com.oblaria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.oblaria.http.api.HttpAddress;
import com.oblaria.push.Utils;
import com.oblaria.util.FileUtil;
import com.oblaria.util.MyDefaultSharePreferences;

import java.util.Stack;

public class BaseActivity extends FragmentActivity {
	private static BaseActivityManager mBaseActiveManager = BaseActivityManager
			.getBaseActivityManager();
	/**
	 * Points to this activity from onCreate until onDestroy clears it.
	 */
	protected BaseActivity mSlefActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyDefaultSharePreferences.load(this);

		HttpAddress.setDeviceIMEI(FileUtil.getDeviceIMEI(this));

		String channelId = Utils.getBindChannelId(this);
		HttpAddress.setChannelId(channelId);
		mSlefActivity = this;
		// Pushed last, after the HTTP globals are set, so an activity is tracked only once its
		// setup has run.
		mBaseActiveManager.pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSlefActivity = null;
		// Removes the activity without calling finish, since it is already being destroyed.
		mBaseActiveManager.popActivityWitNotFinish(this);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	public static void finishAll() {
		mBaseActiveManager.popAllActivity();
	}

	public static BaseActivity getTopActivity() {
		return mBaseActiveManager.getTopActivity();
	}

	private static class BaseActivityManager {
		/**
		 * Static and holding strong references; an activity stays here until its onDestroy or
		 * finishAll removes it.
		 */
		private static Stack<BaseActivity> activityStack = new Stack<BaseActivity>();

		private static BaseActivityManager instance = new BaseActivityManager();

		public static BaseActivityManager getBaseActivityManager() {
			return instance;
		}

		public void pushActivity(BaseActivity activity) {
			if (activity != null) {
				activityStack.push(activity);
			}
		}

		public BaseActivity popActivity() {
			BaseActivity activity = null;
			if (activityStack.isEmpty()) {
				return activity;
			}
			// Popped before finish is called, so the removal that finish later triggers in
			// onDestroy finds nothing left to remove.
			activity = activityStack.pop();
			activity.finish();
			return activity;
		}

		public BaseActivity getTopActivity() {
			if (activityStack.isEmpty()) {
				return null;
			}
			return activityStack.peek();
		}

		public void popActivityWitNotFinish(BaseActivity activity) {
			if (activity != null) {
				activityStack.remove(activity);
			}
		}

		public void popAllActivity() {
			BaseActivity activity = null;
			// Repeats until popActivity returns null, which happens only once the stack is empty.
			do {
				activity = popActivity();
			} while (activity != null);
		}
	}
}
