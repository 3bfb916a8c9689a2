/*
 * Schedules local notifications for Lua through AlarmManager. Each scheduling method runs on the
 * UI thread, first cancels every alarm of the id with cancelAlarm, then builds a Notification that
 * opens Youngyuan, wraps it in a broadcast to NotificationPublisher and sets the alarm.
 * scheduleDelayTimeNotification sets one alarm delay seconds ahead; scheduleFixedTimeNotification
 * sets a daily repeating alarm, or one weekly alarm per listed day. Alarms are told apart by
 * request code id and a day data URI, which cancelAlarm rebuilds to match.
 */
package com.norvarel.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norvarel.global.Global;

import java.util.Calendar;
import java.util.TimeZone;

import tw.com.melnodex.youngyuan.R;
import tw.com.melnodex.youngyuan.Youngyuan;

public class NotificationPush {

	/**
	 * Cancels the broadcast with request code 0 and no data, so it matches only an alarm scheduled
	 * with id 0 and no day.
	 */
	public static void clearNotification(int luaCallbackFunction) {
		AlarmManager alarmManager = (AlarmManager) Global.activity.getSystemService(Context.ALARM_SERVICE);
		Intent updateServiceIntent = new Intent(Global.activity, NotificationPublisher.class);
		PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(Global.activity, 0, updateServiceIntent, 0);
		try {
			alarmManager.cancel(pendingUpdateIntent);
			Log.e("***clearNotification***", "**********");
		} catch (Exception e) {
			Log.e("***clearNotification***", "AlarmManager update was not canceled. " + e.toString());
		}
	}

	public static void scheduleDelayTimeNotification(
			final int id,
			final String timezone,
			final int delay,
			final String ticker,
			final String contentTitle,
			final String contentText,
			int luaCallbackFunction) {
		if (Global.activity != null) {
			Global.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Cancelling first makes scheduling the same id replace the old alarms instead
					// of adding to them.
					cancelAlarm(id);
					Log.e("***delay***", delay+"");
					Log.e("***timezone***", timezone);
					// A delay of zero or less only cancels.
					if (delay > 0) {
						Intent resultIntent = new Intent(Global.activity, Youngyuan.class);
						resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);

						// Every notification shares request code 0 for its content intent, so all
						// of them open the same PendingIntent.
						PendingIntent resultPendingIntent = PendingIntent
								.getActivity(Global.activity, 0, resultIntent, 0);

						NotificationCompat.Builder builder = new NotificationCompat.Builder(Global.activity);
						builder.setTicker(ticker);
						builder.setContentTitle(contentTitle);
						builder.setContentText(contentText);
						builder.setSmallIcon(R.drawable.icon);
						builder.setAutoCancel(true);
						builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
						builder.setPriority(Notification.PRIORITY_HIGH);

						builder.setContentIntent(resultPendingIntent);
						// 设置时间
						builder.setWhen(System.currentTimeMillis() + delay * 1000L);
						Notification notification = builder.build();

						Intent notificationIntent = new Intent(Global.activity, NotificationPublisher.class);
						notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
						notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);

						// Request code id with FLAG_UPDATE_CURRENT reuses any existing
						// PendingIntent for this id and replaces its extras with the new
						// notification.
						PendingIntent pendingIntent = PendingIntent.getBroadcast(Global.activity, id, notificationIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						// Elapsed-realtime base with ELAPSED_REALTIME_WAKEUP counts from boot
						// including sleep, so wall clock or zone changes do not move this one-shot
						// alarm.
						long futureInMillis = SystemClock.elapsedRealtime() + delay * 1000L;
						AlarmManager alarmManager = (AlarmManager) Global.activity.getSystemService(Context.ALARM_SERVICE);
						Log.e("***alarmManager delay***", delay + "");
						alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);

					}
				}
			});
		}
	}

	public static void scheduleFixedTimeNotification(
			final int id,
			final String timezone,
			final String days,
			final String time,
			final String ticker,
			final String contentTitle,
			final String contentText,
			int luaCallbackFunction) {
		if (Global.activity != null) {
			Global.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cancelAlarm(id);
					Intent resultIntent = new Intent(Global.activity, Youngyuan.class);
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent resultPendingIntent = PendingIntent
							.getActivity(Global.activity, 0, resultIntent, 0);
					// time must be "H:M:S" with three integer parts; fewer parts throw
					// ArrayIndexOutOfBoundsException and non-numbers NumberFormatException, on the
					// UI thread.
					String[] values = time.split(":");
					int hour = Integer.parseInt(values[0]);
					int minute = Integer.parseInt(values[1]);
					int second = Integer.parseInt(values[2]);

					NotificationCompat.Builder builder = new NotificationCompat.Builder(Global.activity);
					builder.setTicker(ticker);
					builder.setContentTitle(contentTitle);
					builder.setContentText(contentText);
					builder.setSmallIcon(R.drawable.icon);
					builder.setAutoCancel(true);
					builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
					builder.setPriority(Notification.PRIORITY_HIGH);
					builder.setContentIntent(resultPendingIntent);

					// Today's date at the given time in the zone; used only as the shown timestamp
					// and never moved forward a day. An unknown zone ID falls back to GMT.
					Calendar whenCalendar = Calendar.getInstance();
					whenCalendar.setTimeZone(TimeZone.getTimeZone(timezone));
					whenCalendar.set(Calendar.HOUR_OF_DAY, hour);
					whenCalendar.set(Calendar.MINUTE, minute);
					whenCalendar.set(Calendar.SECOND, second);
					whenCalendar.set(Calendar.MILLISECOND, 0);
					// 设置时间
					builder.setWhen(whenCalendar.getTimeInMillis());
					Notification notification = builder.build();

					Intent notificationIntent = new Intent(Global.activity, NotificationPublisher.class);
					notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
					notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);

					PendingIntent pendingIntent = PendingIntent.getBroadcast(Global.activity, id, notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					// An empty days string means a daily alarm.
					if (days.equals("")) {
						AlarmManager alarmMgr = (AlarmManager) Global.activity.getSystemService(Context.ALARM_SERVICE);
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeZone(TimeZone.getTimeZone(timezone));
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						calendar.set(Calendar.SECOND, second);
						calendar.set(Calendar.MILLISECOND, 0);
						Calendar calendarNow = Calendar.getInstance();
						// With time 08:00:00 and now 09:30, the first fire moves to 08:00
						// tomorrow, then repeats every 24 hours.
						if (calendarNow.after(calendar)) {
							long calendarTime = calendar.getTimeInMillis()
									+ AlarmManager.INTERVAL_DAY;
							calendar.setTimeInMillis(calendarTime);
						}

						Log.e("***alarmManager Fixed***", "id," + id +
								" ,hour" + hour +
								" ,minute" + minute +
								" ,second" + second
								);
						alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
								pendingIntent);
					} else {
						// days is a semicolon-separated list of integers; "0" maps to 1 (Sunday),
						// "6" to 7 (Saturday), and "7" wraps to 1 as well.
						String[] days_array = days.split(";");
						for (int i = 0; i < days_array.length; i++) {
							// Shift to Calendar.DAY_OF_WEEK numbering (1..7)
							int day = Integer.parseInt(days_array[i]) + 1;
							if (day == 8) {
								day = 1;
							}
							AlarmManager alarmMgr = (AlarmManager) Global.activity.getSystemService(Context.ALARM_SERVICE);
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeZone(TimeZone.getTimeZone(timezone));
							// Setting DAY_OF_WEEK picks that day within the current week, which
							// may lie in the past.
							calendar.set(Calendar.DAY_OF_WEEK, day);
							calendar.set(Calendar.HOUR_OF_DAY, hour);
							calendar.set(Calendar.MINUTE, minute);
							calendar.set(Calendar.SECOND, second);
							calendar.set(Calendar.MILLISECOND, 0);
							Calendar calendarNow = Calendar.getInstance();
							// Asking for Monday on a Wednesday lands two days back, and adding
							// seven days gives next Monday.
							if (calendarNow.after(calendar)) {
								long calendarTime = calendar.getTimeInMillis()
										+ AlarmManager.INTERVAL_DAY * 7;
								calendar.setTimeInMillis(calendarTime);
							}

							Log.e("***alarmManager Fixed***", "id," + id +
									" ,day" + day +
									" ,hour" + hour +
									" ,minute" + minute +
									" ,second" + second);
							// The day in the intent's data gives each listed day a PendingIntent, and so
							// an alarm, of its own.
							pendingIntent = PendingIntent.getBroadcast(Global.activity, id,
									new Intent(notificationIntent).setData(dayUri(day)),
									PendingIntent.FLAG_UPDATE_CURRENT);
							// Each listed day repeats every seven days from its own first fire
							// time.
							alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
									AlarmManager.INTERVAL_DAY * 7,
									pendingIntent);
						}
					}
				}
			});
		}
	}

	/**
	 * The "day:" URI only makes intents for different days unequal, so each gets its own
	 * PendingIntent.
	 */
	static Uri dayUri(int day) {
		return Uri.parse("day:" + day);
	}

	/**
	 * Must rebuild the same component, data and request code as the scheduling calls; extras are
	 * not compared. Day 0 matches the alarm without a day, 1..7 the weekly alarm of each day.
	 */
	public static void cancelAlarm(int id) {
		AlarmManager alarmManager = (AlarmManager) Global.activity.getSystemService(Context.ALARM_SERVICE);
		// Runs days 0 to 7 whatever was scheduled, covering the daily alarm and all seven weekly
		// ones; cancelling an alarm that is not set has no effect.
		for (int day = 0; day <= 7; day++) {
			Intent intent = new Intent(Global.activity, NotificationPublisher.class);
			if (day > 0) {
				intent.setData(dayUri(day));
			}
			// Uses the same request code id and the same data as scheduling so the PendingIntent
			// matches and the cancel hits that alarm.
			PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(Global.activity, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			try {
				alarmManager.cancel(pendingUpdateIntent);
				Log.e("***alarmManager cancel***", "success ");
			} catch (Exception e) {
				Log.e("***alarmManager cancel***", "AlarmManager update was not canceled. " + e.toString());
			}
		}
	}
}
