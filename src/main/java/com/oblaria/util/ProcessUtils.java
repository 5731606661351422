/*
 * Looks up the name of the running process by matching android.os.Process.myPid() against
 * ActivityManager's list of running app processes.
 */
package com.oblaria.util;

import android.app.ActivityManager;
import android.content.Context;

import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * 此工具类主要用于获取某些进程信息的一些公用方法
 */
public class ProcessUtils {
	private static final boolean LOG = true;
	
	/**
	 * 获取当前进程名
	 * @param oContext
	 * @return 当前进程名
	 */
	public static String getCurProcessName(Context oContext) {
		LogUtils.d("getCurProcessName Enter|oContext=" + oContext);
		String sRet = null;
		int iPid = -1;
		List<ActivityManager.RunningAppProcessInfo> oRunningAppProcessInfos = null;
		// A null context leaves the pid at -1 and the list null, which skips the search below, so
		// the method returns null.
		if (oContext != null) {
			iPid = android.os.Process.myPid();
			ActivityManager oActivityManager = (ActivityManager) oContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (oActivityManager != null) {
				oRunningAppProcessInfos = oActivityManager
						.getRunningAppProcesses();
			}
		}
		if ((oRunningAppProcessInfos != null) && (iPid > 0)) {
			for (ActivityManager.RunningAppProcessInfo oRunningAppProcessInfo : oRunningAppProcessInfos) {
				// Pids are unique among running processes, so the first match is taken and the
				// loop stops. If nothing matches, the result stays null.
				if (oRunningAppProcessInfo.pid == iPid) {
					sRet = oRunningAppProcessInfo.processName;
					break;
				}
			}
		}
		LogUtils.d("getCurProcessName Leave|sRet=" + sRet);
		return sRet;
	}
}
