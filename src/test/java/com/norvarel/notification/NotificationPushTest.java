/*
 * Drives NotificationPush's scheduling statics against Robolectric's AlarmManager,
 * NotificationManager and ActivityManager shadows. Each alarm's PendingIntent carries a broadcast
 * whose extras hold the notification id and the built Notification, so the helpers read that saved
 * intent to tell alarms apart. Firing an alarm by hand shows whether a notification is posted,
 * depending on which activity is on top.
 */
package com.norvarel.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import tw.com.melnodex.youngyuan.Youngyuan;

@RunWith(RobolectricTestRunner.class)
public class NotificationPushTest {
	private static final String TAIPEI = "Asia/Taipei";
	private Youngyuan activity;

	@Before
	public void start() {
		// The static calls take no context, so each test first sets up the activity, and the
		// shadows below come from its system services.
		activity = Robolectric.buildActivity(Youngyuan.class).setup().get();
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private Intent broadcastOf(ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent();
	}

	@Test
	public void delayedAlarmCarriesNotificationUnderItsIdAndZeroDelayOnlyCancels() {
		NotificationPush.scheduleDelayTimeNotification(5, TAIPEI, 60, "tick", "Title", "Text", 0);

		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		// The delay is in seconds, so 60 becomes 60000 ms added to elapsedRealtime. Robolectric's
		// clock does not move between the call and this check.
		assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.triggerAtTime);
		Intent broadcast = broadcastOf(alarm);
		assertEquals(5, broadcast.getIntExtra(NotificationPublisher.NOTIFICATION_ID, 0));
		Notification notification = broadcast.getParcelableExtra(NotificationPublisher.NOTIFICATION);
		assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));

		// A delay of zero schedules nothing and removes the alarm already set under id 5.
		NotificationPush.scheduleDelayTimeNotification(5, TAIPEI, 0, "tick", "Title", "Text", 0);
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void dailyAlarmAtPassedTimeMovesToTomorrowInItsTimezone() {
		// This is an hour ago, truncated to whole seconds because the H:m:s string passed on has
		// no milliseconds; for example, 10:15:30.742 becomes 10:15:30.000.
		long hourAgo = (System.currentTimeMillis() - 3600000) / 1000 * 1000;
		SimpleDateFormat format = new SimpleDateFormat("H:m:s");
		format.setTimeZone(TimeZone.getTimeZone(TAIPEI));

		// An empty days string means daily. The time is formatted in Taipei, so a time already
		// past is expected to trigger at that instant plus one day.
		NotificationPush.scheduleFixedTimeNotification(3, TAIPEI, "", format.format(hourAgo), "tick", "Title", "Text", 0);

		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(1, alarms().size());
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(hourAgo + AlarmManager.INTERVAL_DAY, alarm.triggerAtTime);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
	}

	@Test
	public void weeklyAlarmsKeepEachDayAndCancelRemovesOnlyTheirId() {
		NotificationPush.scheduleDelayTimeNotification(9, TAIPEI, 60, "tick", "Other", "Text", 0);
		// The days string "1;3" is expected to give Monday and Wednesday alarms, each repeating
		// every seven days. Id 9 is set first so the test can see that cancel spares it.
		NotificationPush.scheduleFixedTimeNotification(4, TAIPEI, "1;3", "8:0:0", "tick", "Title", "Text", 0);

		List<Integer> days = new ArrayList<>();
		for (ScheduledAlarm alarm : alarms()) {
			if (broadcastOf(alarm).getIntExtra(NotificationPublisher.NOTIFICATION_ID, 0) == 4) {
				assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);
				Calendar when = Calendar.getInstance(TimeZone.getTimeZone(TAIPEI));
				when.setTimeInMillis(alarm.triggerAtTime);
				days.add(when.get(Calendar.DAY_OF_WEEK));
			}
		}
		// The list is sorted so the check does not depend on the order the shadow lists alarms in.
		Collections.sort(days);
		assertEquals(Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY), days);

		NotificationPush.cancelAlarm(4);
		assertEquals(1, alarms().size());
		assertEquals(9, broadcastOf(alarms().get(0)).getIntExtra(NotificationPublisher.NOTIFICATION_ID, 0));
	}

	@Test
	public void clearNotificationRemovesItsAlarm() {
		NotificationPush.scheduleDelayTimeNotification(0, TAIPEI, 60, "tick", "Title", "Text", 0);
		NotificationPush.clearNotification(2);
		assertTrue(alarms().isEmpty());
	}

	/**
	 * Sets the task list the ActivityManager shadow reports, with that list left empty when
	 * topActivity is null. It then schedules a 60 s alarm under id, sends its PendingIntent by
	 * hand, and returns the notification posted under id, or null if none was posted.
	 */
	private Notification fireWithTopActivity(String topActivity, int id) throws Exception {
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
		if (topActivity != null) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = new ComponentName(activity, topActivity);
			tasks.add(task);
		}
		shadowOf(activityManager).setTasks(tasks);
		NotificationPush.scheduleDelayTimeNotification(id, TAIPEI, 60, "tick", "Title", "Text", 0);
		for (ScheduledAlarm alarm : alarms()) {
			if (broadcastOf(alarm).getIntExtra(NotificationPublisher.NOTIFICATION_ID, 0) == id) {
				alarm.operation.send();
			}
		}
		// send() only queues the broadcast, so the main looper is idled to deliver it.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void firedAlarmPostsUnlessTheAppIsInFront() throws Exception {
		// With another app on top the notification is posted; with Youngyuan on top nothing is
		// posted.
		assertNotNull(fireWithTopActivity("com.other.app.Main", 6));
		assertNull(fireWithTopActivity(Youngyuan.class.getName(), 7));
	}

	@Test
	public void firedAlarmPostsWhenTheAppHasNoTask() throws Exception {
		assertNotNull(fireWithTopActivity(null, 8));
	}
}
