/*
 * Keeps the daily alarm in step with the flag, hour and minute stored under the keys below, and
 * posts the reminder notification when the alarm fires. ReminderFragment calls schedule after each
 * change. schedule builds the same broadcast PendingIntent every time, so a new alarm replaces the
 * old one and a cancel reaches it. onReceive stores the tip text and posts a notification whose
 * tap opens SettingReminder.
 */
package evvarel.flatstomach.absworkout.fatburning.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.cylalor.thirtydaylib.utils.SpUtil;

import java.util.Calendar;

import evvarel.flatstomach.absworkout.fatburning.R;
import evvarel.flatstomach.absworkout.fatburning.activity.SettingReminder;

/** The daily reminder: its alarm, and the notification that opens SettingReminder. */
public class ReminderReceiver extends BroadcastReceiver {

    public static final String KEY_REMINDER_ON = "reminder_on";
    public static final String KEY_REMINDER_HOUR = "reminder_hour";
    public static final String KEY_REMINDER_MINUTE = "reminder_minute";
    private static final String CHANNEL_ID = "reminder";
    private static final int NOTIFICATION_ID = 1;

    /** Sets the daily alarm at the stored time, or cancels it when the reminder is off. */
    public static void schedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same explicit intent match every earlier call, so the system
        // hands back one PendingIntent; cancel and setRepeating both act on that single alarm.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, ReminderReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (!SpUtil.getBoolean(context, KEY_REMINDER_ON, false)) {
            alarmManager.cancel(alarm);
            return;
        }
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, SpUtil.getInt(context, KEY_REMINDER_HOUR, 20));
        time.set(Calendar.MINUTE, SpUtil.getInt(context, KEY_REMINDER_MINUTE, 0));
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // A time not strictly after now moves to the next day. At 21:30 with 20:00 stored, the
        // first alarm is tomorrow at 20:00; a time equal to now also waits a day.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_YEAR, 1);
        }
        // The alarm repeats every INTERVAL_DAY from that first time and wakes the device, since
        // RTC_WAKEUP is used.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarm);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String tip = context.getString(R.string.reminder_tip);
        SpUtil.putString(context, "curr_reminder_tip", tip);
        Intent open = new Intent(context, SettingReminder.class);
        open.putExtra("from_notification", true);
        // A receiver's context has no activity task, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O. Creating one that already exists leaves the
            // existing channel in place, so calling this on every alarm still keeps one channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.remind_time_setting), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed NOTIFICATION_ID makes each day's reminder replace the previous one if it is
        // still shown; setAutoCancel removes it once tapped.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(tip)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }
}
