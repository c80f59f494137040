/*
 * Detects when the app moves between foreground and background and announces each change with a
 * broadcast. update and refresh query ActivityManager through isAppInForeground, and
 * lastForeground remembers the last announced state so a broadcast goes out only on a change.
 * Because lastForeground starts false, the first foreground detection is announced while a start
 * in the background is not.
 */
package com.elvozo.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;

import com.elvozo.app.AccountApplication;
import com.elvozo.config.AppState;
import com.qian.re.android_base.log.L;

import java.util.List;

public class AppForegroundMonitor {
	private boolean foreground;
	private boolean lastForeground = false;
	private String packageName = "";
	private static AppForegroundMonitor instance = new AppForegroundMonitor();

	/**
	 * Runs when the class loads, because the instance is created eagerly, so AccountApplication's
	 * instance must already exist then.
	 */
	private AppForegroundMonitor() {
		packageName = AccountApplication.getInstance().getPackageName();
	}

	public static AppForegroundMonitor getInstance() {
		return instance;
	}

	public void refresh() {
		notifyStateChange();
	}

	/**
	 * A foreground result goes to setForeground; otherwise notifyStateChange queries again and may
	 * announce the background.
	 */
	public void update(String className, boolean isBackPress) {

		boolean foreground = isAppInForeground();
		if (foreground) {
			setForeground(foreground, className, isBackPress);
		} else {
			notifyStateChange();
		}
	}

	private void setForeground(boolean foreground, String className,
                               boolean isBackPress) {
		this.foreground = foreground;
		if (this.foreground != lastForeground) {
			lastForeground = this.foreground;
			sendForegroundBroadcast(className, isBackPress);
		}
	}

	private void notifyStateChange() {
		foreground = isAppInForeground();
		if (foreground == false && foreground != lastForeground) {
			lastForeground = foreground;
			sendBackgroundBroadcast();
		}
	}

	private void sendBackgroundBroadcast() {
		L.d("background");
		// AppState.enabled is set on entering the background; nothing here clears it.
		AppState.enabled = true;
		Intent intent = new Intent("com.qian.re.reqian.ACTION_APP_ENTER_BACKGROUND_BROADCAST");
		AccountApplication.getInstance().sendBroadcast(intent);
	}

	private void sendForegroundBroadcast(String className, boolean isBackPress) {
		L.d("foreground");
		Intent intent = new Intent("com.qian.re.reqian.APP_ENTER_FOREGROUND_BROADCAST");
		AccountApplication.getInstance().sendBroadcast(intent);
	}

	/**
	 * True only when the app's own process has foreground importance and the top activity of the
	 * most recent task belongs to the same package; a null process list counts as background.
	 */
	public boolean isAppInForeground() {
		ActivityManager activityManager = (ActivityManager) AccountApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		final List<RunningTaskInfo> recentTaskInfo = activityManager
				.getRunningTasks(1);
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					if(recentTaskInfo.size() > 0 && packageName.equals(recentTaskInfo.get(0).topActivity.getPackageName())) {
						return true;
					}
				}
			}
		}
		return false;

	}
}
