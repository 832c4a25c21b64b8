/*
 * Checks the daily reminder chain: Start.launch arms a one-shot alarm, the test delivers that
 * alarm's intent to AlarmPushReceiver, and the receiver posts the timeline notice and arms the
 * next alarm. Taking the armed alarm out of the shadow's list makes sure that the alarm found
 * afterwards is one the receiver set.
 */
package com.solbebex.user_Nb4D15.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Start;
import com.solbebex.user_Nb4D15.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The daily reminder: the alarm the start arms posts the timeline notice and arms the next one. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushReceiverTest {

	@Test
	public void theAlarmPostsTheReminderAndArmsTheNextOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Start.launch();
		// Android drops a one-shot alarm when it fires, and delivers its broadcast.
		ScheduledAlarm armed = shadowOf(alarms).getNextScheduledAlarm();
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		// The alarm's PendingIntent holds the intent the broadcast would carry, so handing it to
		// the receiver is the same as the alarm firing.
		new AlarmPushReceiver().onReceive(app, shadowOf(armed.operation).getSavedIntent());
		Host.idle(0);

		Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(8);
		assertEquals(app.getString(R.string.timeline_notification), shadowOf(notice).getContentText());
		assertEquals(HomeActivity.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
		ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
		// The next alarm uses RTC (wall-clock time that does not wake the device), carries the
		// same action, and is set for a time after now.
		assertEquals(AlarmManager.RTC, next.getType());
		assertEquals("com.solbebex.user_Nb4D15.alarmpush", shadowOf(next.operation).getSavedIntent().getAction());
		assertTrue(next.getTriggerAtMs() > System.currentTimeMillis());
	}
}
