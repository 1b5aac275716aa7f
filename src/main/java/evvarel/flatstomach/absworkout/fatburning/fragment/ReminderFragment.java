/*
 * Binds the reminder screen's switch and time label to the flag, hour and minute that
 * ReminderReceiver keeps in SpUtil. After each change it calls ReminderReceiver.schedule, so the
 * alarm follows the store. The switch writes the flag before scheduling, because schedule reads
 * the flag back to choose between setting and cancelling the alarm. Picking a time stores hour and
 * minute, refreshes the label and turns the reminder on.
 */
package evvarel.flatstomach.absworkout.fatburning.fragment;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.cylalor.thirtydaylib.utils.SpUtil;

import java.util.Locale;

import evvarel.flatstomach.absworkout.fatburning.R;
import evvarel.flatstomach.absworkout.fatburning.service.ReminderReceiver;

/** The daily reminder setting: on/off and the time of day. */
public class ReminderFragment extends Fragment {

    private Switch reminderSwitch;
    private TextView timeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminder, container, false);
        final Context context = inflater.getContext();
        reminderSwitch = view.findViewById(R.id.reminder_switch);
        timeView = view.findViewById(R.id.reminder_time);
        // The saved state is applied before the listener below is attached, so restoring it
        // neither writes the store nor reschedules.
        reminderSwitch.setChecked(SpUtil.getBoolean(context, ReminderReceiver.KEY_REMINDER_ON, false));
        showTime(context);
        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtil.putBoolean(context, ReminderReceiver.KEY_REMINDER_ON, isChecked);
                // From Android 13 posting notifications needs a runtime permission, so turning the
                // reminder on asks for it; the alarm is scheduled on the next line either way.
                if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
                }
                ReminderReceiver.schedule(context);
            }
        });
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                        SpUtil.putInt(context, ReminderReceiver.KEY_REMINDER_HOUR, hourOfDay);
                        SpUtil.putInt(context, ReminderReceiver.KEY_REMINDER_MINUTE, minute);
                        showTime(context);
                        // setChecked calls the listener only when the state actually changes. If
                        // the switch was off, the listener stores the flag and schedules. If it
                        // was already on, nothing fires, and the explicit schedule on the next
                        // line picks up the new time.
                        reminderSwitch.setChecked(true);
                        ReminderReceiver.schedule(context);
                    }
                }, SpUtil.getInt(context, ReminderReceiver.KEY_REMINDER_HOUR, 20),
                        SpUtil.getInt(context, ReminderReceiver.KEY_REMINDER_MINUTE, 0),
                        DateFormat.is24HourFormat(context)).show();
            }
        });
        return view;
    }

    /**
     * Shows the stored time zero-padded in 24-hour form whatever the picker's mode, with 20:00
     * when nothing is stored; hour 7 and minute 5 give 07:05.
     */
    private void showTime(Context context) {
        timeView.setText(String.format(Locale.getDefault(), "%02d:%02d",
                SpUtil.getInt(context, ReminderReceiver.KEY_REMINDER_HOUR, 20),
                SpUtil.getInt(context, ReminderReceiver.KEY_REMINDER_MINUTE, 0)));
    }
}
