/*
 * Broadcast receiver that the alarms set by NotificationPush fire into. It reads the notification
 * id and the prebuilt Notification from the intent extras and posts it only when the app is not in
 * front, first taking a five-second wake lock if the screen is off. Being in front is judged by
 * whether the top task's activity class name starts with the package name.
 */
package com.norvarel.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import java.util.List;

public class NotificationPublisher extends BroadcastReceiver {

	public static String NOTIFICATION_ID = "notification-id";
	public static String NOTIFICATION = "notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Defaults to 0 when the extra is absent; posting again with the same id replaces the
		// earlier notification.
		int id = intent.getIntExtra(NOTIFICATION_ID, 0);
		Log.e("***onReceive***", id + "");
		// When the app is in front the alarm is dropped and nothing is shown.
		if (!isRunningForeground(context)) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			boolean isScreenOn = pm.isScreenOn();
			if (isScreenOn == false) {
				// Briefly wake the screen so the notification is noticed
				int flags = PowerManager.FULL_WAKE_LOCK |
						PowerManager.ACQUIRE_CAUSES_WAKEUP;
				try {
					PowerManager.WakeLock wakeLock = pm.newWakeLock(flags, "MyLock");
					// The timed acquire lets the lock go after 5000 ms, so no release call
					// follows; if creating or acquiring throws, the error is logged and the
					// notification is still posted.
					wakeLock.acquire(5000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The Notification built by the scheduling call and carried as a parcelable extra.
			Notification notification = intent.getParcelableExtra(NOTIFICATION);
			notificationManager.notify(id, notification);
		}
		Log.e("***isRunningForeground***", isRunningForeground(context) + "");
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Looks only at the single top task; returns null when the task list is null or empty, as a
	 * receiver sees it when the app has no task.
	 */
	public static String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			topActivityClassName = topActivity.getClassName();
		}
		return topActivityClassName;
	}

	public static boolean isRunningForeground(Context context) {
		String packageName = getPackageName(context);
		String topActivityClassName = getTopActivityName(context);
		Log.e("TAG", "packageName=" + packageName + ",topActivityClassName=" + topActivityClassName);
		// Prefix test: package "a.b" with top class "a.b.Main" gives true, a class from another
		// package gives false, and a null top name from an empty task list also gives false.
		if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
			Log.d("TAG", "---> isRunningForeGround");
			return true;
		} else {
			Log.d("TAG", "---> isRunningBackGround");
			return false;
		}
	}

}
