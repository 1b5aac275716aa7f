/*
 * Tests the reminder screen: choosing a time schedules a daily alarm, the alarm posts a
 * notification with the reminder tip, and opening that notification starts SettingReminder flagged
 * from_notification. The second test checks where home and back lead: to LWIndexActivity only when
 * the screen came from a notification and the static LWIndexActivity.isRunning is false; otherwise
 * the screen only finishes. That static flag outlives each test, so it is set before every launch.
 */
package evvarel.flatstomach.absworkout.fatburning.activity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

import evvarel.flatstomach.absworkout.fatburning.LWIndexActivity;
import evvarel.flatstomach.absworkout.fatburning.R;
import evvarel.flatstomach.absworkout.fatburning.utils.XmlData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingReminderTest {

    @Test
    public void reminderNotificationOpensTheSetting() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SettingReminder activity = Robolectric.buildActivity(SettingReminder.class).setup().get();
        // The splash ad arrives asynchronously, so the loop idles and sleeps up to 1000 times,
        // about 10 s, until a dialog exists.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(activity.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the splash ad shows on open", ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ReminderFragment"));
        activity.findViewById(R.id.reminder_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 07:30, confirmed with the positive button, is the time the alarm is built from.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The next alarm must fire at 07:30 local time and repeat every AlarmManager.INTERVAL_DAY.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        // Firing the alarm by hand and idling lets its handler post the notification; the text
        // must equal reminder_tip, and the same tip is saved under curr_reminder_tip.
        alarms.fireAlarm(alarm);
        shadowOf(activity.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        String tip = context.getString(R.string.reminder_tip);
        assertEquals(tip, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(tip, XmlData.getString(context, "curr_reminder_tip", ""));

        // Sending the content intent starts the screen through the application, so the intent is
        // read from the application's shadow.
        notification.contentIntent.send();
        Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("from_notification", false));
        // With no index running, back from a notification-opened screen must start the index.
        LWIndexActivity.isRunning = false;
        SettingReminder fromNotification = Robolectric.buildActivity(SettingReminder.class, open).setup().get();
        // A notification-opened screen logs an entry ending with the tip under the analytics tag.
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(log -> log.msg.endsWith(tip)));
        fromNotification.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(LWIndexActivity.class.getName(), shadowOf(fromNotification).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromNotification.isFinishing());
    }

    @Test
    public void backAndHomeOpenTheIndexOnlyFromANotificationWithoutIt() {
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), SettingReminder.class)
                .putExtra("from_notification", true);
        LWIndexActivity.isRunning = false;
        SettingReminder activity = Robolectric.buildActivity(SettingReminder.class, fromNotification).setup().get();
        // From a notification with no index running, home starts LWIndexActivity with EXTRA_FLAG
        // false and finishes.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent index = shadowOf(activity).getNextStartedActivity();
        assertEquals(LWIndexActivity.class.getName(), index.getComponent().getClassName());
        assertFalse(index.getBooleanExtra(LWIndexActivity.EXTRA_FLAG, true));
        assertTrue(activity.isFinishing());

        // With the index already running, home only finishes.
        LWIndexActivity.isRunning = true;
        activity = Robolectric.buildActivity(SettingReminder.class, fromNotification).setup().get();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        LWIndexActivity.isRunning = false;
        // Without the notification extra, back finishes without starting anything even when no
        // index runs.
        activity = Robolectric.buildActivity(SettingReminder.class).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
