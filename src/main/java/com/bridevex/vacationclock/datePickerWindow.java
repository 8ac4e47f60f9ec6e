/*
 * Shows a calendar for picking one date of the current reminder, chosen by the "Type" intent
 * extra. "Date" edits the snooze-until date, "From" edits the range start, and any other value
 * edits the end. onCreate sets the titles, the lowest selectable day and the starting day from the
 * reminder's stored values, restores a day saved across recreation, and shows the day as text. The
 * date-change listener snaps each pick to local midnight, OK writes the day into
 * Alerts.currentReminder with result -1, and Cancel returns 0 without changes.
 */
package com.bridevex.vacationclock;

import app.reminder.Alerts;
import app.reminder.Reminder;
import app.reminder.ReminderDates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import kotlin.jvm.internal.Intrinsics;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class datePickerWindow extends AppCompatActivity {
    /**
     * Created lazily by _$_findCachedViewById; maps view ids to the views found for them.
     */
    public HashMap _$_findViewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_date_picker_window);
        Alerts.Companion.applyLightStatusBar((Activity)this);
        // Read once here and captured by the OK listener, so the branch chosen at creation also
        // decides which field OK writes. A missing extra gives null and falls through to the
        // end-date branch.
        String type = this.getIntent().getStringExtra("Type");
        if (Intrinsics.areEqual(type, "Date")) {
            TextView titleView = (TextView)this._$_findCachedViewById(R.id.Ttl_TB);
            Intrinsics.checkExpressionValueIsNotNull(titleView, "Ttl_TB");
            String title = this.getString(R.string.DateHstry);
            titleView.setText((CharSequence)(title + ": "));
            titleView = (TextView)this._$_findCachedViewById(R.id.textView11);
            Intrinsics.checkExpressionValueIsNotNull(titleView, "textView11");
            titleView.setText((CharSequence)this.getString(R.string.Select_Reminder_Date));
            CalendarView calendarView = (CalendarView) this._$_findCachedViewById(R.id.ClndrVw1);
            Intrinsics.checkExpressionValueIsNotNull(calendarView, "ClndrVw1");
            // Days before the next reminder date cannot be selected, so a snooze date cannot
            // precede it; nextReminderDate is called with null here and in the branches below.
            calendarView.setMinDate(ReminderDates.instance.nextReminderDate((Reminder) null).getTime());
            // A stored snooze date wins when present; otherwise the view opens on the next
            // reminder date, the same value just used as the minimum.
            if (Alerts.Companion.getCurrentReminder().snoozeUntil != null) {
                calendarView = (CalendarView) this._$_findCachedViewById(R.id.ClndrVw1);
                Intrinsics.checkExpressionValueIsNotNull(calendarView, "ClndrVw1");
                Long snoozeUntil = Alerts.Companion.getCurrentReminder().snoozeUntil;
                // Reads the same field a second time; the null check guards the unboxing in
                // setDate.
                if (snoozeUntil == null) {
                    Intrinsics.throwNpe();
                }
                calendarView.setDate(snoozeUntil);
            } else {
                calendarView = (CalendarView) this._$_findCachedViewById(R.id.ClndrVw1);
                Intrinsics.checkExpressionValueIsNotNull(calendarView, "ClndrVw1");
                calendarView.setDate(ReminderDates.instance.nextReminderDate((Reminder) null).getTime());
            }
        } else if (Intrinsics.areEqual(type, "From")) {
            TextView titleView = (TextView)this._$_findCachedViewById(R.id.Ttl_TB);
            Intrinsics.checkExpressionValueIsNotNull(titleView, "Ttl_TB");
            String title = this.getString(R.string.from);
            titleView.setText((CharSequence)(title + ": "));
            titleView = (TextView)this._$_findCachedViewById(R.id.textView11);
            Intrinsics.checkExpressionValueIsNotNull(titleView, "textView11");
            titleView.setText((CharSequence)this.getString(R.string.Select_Vacation_Start_Date));
            // Unlike the other two branches, no minimum date is set here, so any start day can be
            // picked.
            CalendarView calendarView;
            if (Alerts.Companion.getCurrentReminder().startMillis != null) {
                calendarView = (CalendarView) this._$_findCachedViewById(R.id.ClndrVw1);
                Intrinsics.checkExpressionValueIsNotNull(calendarView, "ClndrVw1");
                Long startMillis = Alerts.Companion.getCurrentReminder().startMillis;
                if (startMillis == null) {
                    Intrinsics.throwNpe();
                }
                calendarView.setDate(startMillis);
            } else {
                calendarView = (CalendarView) this._$_findCachedViewById(R.id.ClndrVw1);
                Intrinsics.checkExpressionValueIsNotNull(calendarView, "ClndrVw1");
                calendarView.setDate(ReminderDates.instance.nextReminderDate((Reminder) null).getTime());
            }
        } else {
            TextView titleView = (TextView)this._$_findCachedViewById(R.id.Ttl_TB);
            Intrinsics.checkExpressionValueIsNotNull(titleView, "Ttl_TB");
            String title = this.getString(R.string.to);
            titleView.setText((CharSequence)(title + ": "));
            titleView = (TextView)this._$_findCachedViewById(R.id.textView11);
            Intrinsics.checkExpressionValueIsNotNull(titleView, "textView11");
            titleView.setText((CharSequence)this.getString(R.string.Select_Vacation_End_Date));
            // The base floor is the next reminder date passed through addOffset with the arguments
            // 0, 0, 1, 0, 0, kept as epoch milliseconds.
            long time = ReminderDates.instance.addOffset(ReminderDates.instance.nextReminderDate((Reminder) null), 0, 0, 1, 0, 0).getTime();
            CalendarView calendarView = (CalendarView)this._$_findCachedViewById(R.id.ClndrVw1);
            Intrinsics.checkExpressionValueIsNotNull(calendarView, "ClndrVw1");
            Long endTime;
            if (Alerts.Companion.getCurrentReminder().startMillis != null) {
                endTime = Alerts.Companion.getCurrentReminder().startMillis;
                if (endTime == null) {
                    Intrinsics.throwNpe();
                }

                // A stored start later than the shifted date becomes the floor instead, so the end
                // cannot be picked before the start. For time 1000 and startMillis 5000 the floor
                // is 5000; for startMillis 500 it stays 1000.
                time = Math.max(endTime, time);
            }

            calendarView.setMinDate(time);
            // A stored end date is used when present; otherwise the view opens on the floor just
            // computed, read back through getMinDate.
            if (Alerts.Companion.getCurrentReminder().endMillis != null) {
                calendarView = (CalendarView) this._$_findCachedViewById(R.id.ClndrVw1);
                Intrinsics.checkExpressionValueIsNotNull(calendarView, "ClndrVw1");
                endTime = Alerts.Companion.getCurrentReminder().endMillis;
                if (endTime == null) {
                    Intrinsics.throwNpe();
                }

                calendarView.setDate(endTime);
            } else {
                calendarView = (CalendarView) this._$_findCachedViewById(R.id.ClndrVw1);
                Intrinsics.checkExpressionValueIsNotNull(calendarView, "ClndrVw1");
                CalendarView minDateView = (CalendarView) this._$_findCachedViewById(R.id.ClndrVw1);
                Intrinsics.checkExpressionValueIsNotNull(minDateView, "ClndrVw1");
                calendarView.setDate(minDateView.getMinDate());
            }
        }

        // Runs after the type branch so that a day picked before recreation overrides the stored
        // or default day. Bundle.getLong returns 0 if the key is absent.
        if (savedInstanceState != null) {
            CalendarView restoredView = (CalendarView)this._$_findCachedViewById(R.id.ClndrVw1);
            Intrinsics.checkExpressionValueIsNotNull(restoredView, "ClndrVw1");
            restoredView.setDate(savedInstanceState.getLong(this.selectedDateKey));
        }

        // The label is filled from the view's current date in the default locale's date style, so
        // it shows whichever value was set last above.
        TextView selectedDayView = (TextView)this._$_findCachedViewById(R.id.SlctdDayTB);
        Intrinsics.checkExpressionValueIsNotNull(selectedDayView, "SlctdDayTB");
        DateFormat dateFormat = DateFormat.getDateInstance();
        CalendarView currentView = (CalendarView)this._$_findCachedViewById(R.id.ClndrVw1);
        Intrinsics.checkExpressionValueIsNotNull(currentView, "ClndrVw1");
        selectedDayView.setText((CharSequence)dateFormat.format(new Date(currentView.getDate())));
        ((Button)this._$_findCachedViewById(R.id.ok_DateBtn)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (Intrinsics.areEqual(type, "Date")) {
                    // The snooze update runs inside a try that catches any Throwable, including a
                    // missing current reminder, and the activity still finishes with result -1
                    // afterwards.
                    try {
                        CalendarView calendarView = (CalendarView) datePickerWindow.this._$_findCachedViewById(R.id.ClndrVw1);
                        Intrinsics.checkExpressionValueIsNotNull(calendarView, "ClndrVw1");
                        long date = calendarView.getDate();
                        Date snooze = new Date(date);
                        Reminder reminder = Alerts.currentReminder;
                        if (reminder == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("Reminder");
                        }
                        CalendarView selectedView = (CalendarView) datePickerWindow.this._$_findCachedViewById(R.id.ClndrVw1);
                        Intrinsics.checkExpressionValueIsNotNull(selectedView, "ClndrVw1");
                        // setSnoozeUntil receives the raw epoch milliseconds from the view.
                        reminder.setSnoozeUntil(selectedView.getDate());
                    } catch (Throwable error) {
                        error.getLocalizedMessage();
                    }
                } else {
                    if (Intrinsics.areEqual(type, "From")) {
                        Reminder reminder = Alerts.currentReminder;
                        if (reminder == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("Reminder");
                        }
                        CalendarView calendarView = (CalendarView) datePickerWindow.this._$_findCachedViewById(R.id.ClndrVw1);
                        Intrinsics.checkExpressionValueIsNotNull(calendarView, "ClndrVw1");
                        // The start is stored as the view's milliseconds and the reminder is
                        // marked dirty.
                        reminder.startMillis = calendarView.getDate();
                        reminder.dirty = true;
                    } else {
                        Reminder reminder = Alerts.currentReminder;
                        if (reminder == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("Reminder");
                        }
                        CalendarView calendarView = (CalendarView) datePickerWindow.this._$_findCachedViewById(R.id.ClndrVw1);
                        Intrinsics.checkExpressionValueIsNotNull(calendarView, "ClndrVw1");
                        reminder.endMillis = calendarView.getDate();
                        reminder.dirty = true;
                    }

                    // Both range branches end here: once either bound is saved the reminder is
                    // flagged as having a range, whether or not the other bound is set.
                    Reminder reminder = Alerts.currentReminder;
                    if (reminder == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("Reminder");
                    }
                    reminder.hasRange = true;
                    reminder.dirty = true;
                }

                Intent result = new Intent();
                // -1 is RESULT_OK; the Intent is empty, so the caller must read the new value from
                // Alerts.currentReminder.
                datePickerWindow.this.setResult(-1, result);
                ActivityCompat.finishAfterTransition((Activity)datePickerWindow.this);
                datePickerWindow.this.finish();
            }
        }));
        ((Button)this._$_findCachedViewById(R.id.cncl_DateBtn)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent result = new Intent();
                // 0 is RESULT_CANCELED; the reminder is left as it was and the picked day is
                // dropped.
                datePickerWindow.this.setResult(0, result);
                ActivityCompat.finishAfterTransition((Activity)datePickerWindow.this);
                datePickerWindow.this.finish();
            }
        }));
        ((CalendarView)this._$_findCachedViewById(R.id.ClndrVw1)).setOnDateChangeListener((CalendarView.OnDateChangeListener)(new CalendarView.OnDateChangeListener() {
            @Override
            public final void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
                Intrinsics.checkParameterIsNotNull(calendarView, "calendarView");

                // Calendar.getInstance starts at the current moment in the default time zone and
                // locale.
                Calendar c1 = Calendar.getInstance();
                // Fields 13 and 14 are Calendar.SECOND and Calendar.MILLISECOND. The set call
                // below does not touch milliseconds, so clearing them makes the time exactly
                // midnight rather than midnight plus the current millisecond.
                c1.clear(13);
                c1.clear(14);
                // month arrives zero-based from CalendarView, which is what Calendar.set expects;
                // the hour written here is the hour of day.
                c1.set(year, month, dayOfMonth, 0, 0, 0);
                Intrinsics.checkExpressionValueIsNotNull(c1, "c1");
                Date ct = c1.getTime();
                if (ct == null) {
                    Intrinsics.throwNpe();
                }


                CalendarView dateView = (CalendarView) datePickerWindow.this._$_findCachedViewById(R.id.ClndrVw1);
                Intrinsics.checkExpressionValueIsNotNull(dateView, "ClndrVw1");
                // Writing the midnight value back means getDate, used by OK and
                // onSaveInstanceState, returns the start of the picked day.
                dateView.setDate(ct.getTime());
                TextView selectedDayView = (TextView) datePickerWindow.this._$_findCachedViewById(R.id.SlctdDayTB);
                Intrinsics.checkExpressionValueIsNotNull(selectedDayView, "SlctdDayTB");
                DateFormat dateFormat = DateFormat.getDateInstance();
                selectedDayView.setText((CharSequence) dateFormat.format(ct));
            }
        }));
    }


    /**
     * Bundle key shared by onSaveInstanceState and the restore step in onCreate. It is assigned
     * during construction, so it is set before onCreate reads it.
     */
    public String selectedDateKey = "_selected_date";


    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkParameterIsNotNull(outState, "outState");
        super.onSaveInstanceState(outState);
        String key = this.selectedDateKey;
        CalendarView calendarView = (CalendarView)this._$_findCachedViewById(R.id.ClndrVw1);
        Intrinsics.checkExpressionValueIsNotNull(calendarView, "ClndrVw1");
        // Saves the view's current date so that a recreated activity reopens on the same day.
        outState.putLong(key, calendarView.getDate());
    }


    /**
     * Looks each id up once and reuses the result. A null result is stored too, but since get then
     * returns null, that id is searched again on the next call.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        // The int id is boxed to an Integer to serve as the map key.
        View view = (View)this._$_findViewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this._$_findViewCache.put(viewId, view);
        }

        return view;
    }



}
