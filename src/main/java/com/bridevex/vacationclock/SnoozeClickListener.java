/*
 * Handles the two buttons of the snooze settings screen: action picks the behaviour, and target
 * holds the snooze_window activity that owns the views. For action 0 it reads the checked radio
 * button of each of two groups. It writes the matching snooze minutes and retry count into the
 * shared Alerts.currentReminder, then closes the window with result -1. Action 1 closes it with
 * result 0 and changes nothing. The window must already have set its content view before a click
 * arrives, because every lookup goes through the window's view cache.
 */
package com.bridevex.vacationclock;

import app.reminder.Alerts;
import app.reminder.Reminder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;

import kotlin.jvm.internal.Intrinsics;

public final class SnoozeClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 saves the choices, 1 cancels, and any other value makes
     * onClick throw.
     */
    public final int action;
    /**
     * Cast to snooze_window in both branches, so it must be that activity or onClick fails with a
     * ClassCastException.
     */
    public final Object target;

    @Override
    public final void onClick(View it) {
        snooze_window window;
        RadioGroup group;
        int checkedId;
        RadioButton button;
        Reminder reminder;
        Intent result;
        switch (this.action) {
            case 0:
                window = (snooze_window) this.target;
                group = (RadioGroup) window._$_findCachedViewById(R.id.PeriodGrp);
                Intrinsics.checkExpressionValueIsNotNull(group, "PeriodGrp");
                // getCheckedRadioButtonId gives -1 when nothing is checked, and -1 matches none of
                // the button ids, so snoozeMinutes then keeps its old value.
                checkedId = group.getCheckedRadioButtonId();
                button = (RadioButton) window._$_findCachedViewById(R.id.prd5);
                Intrinsics.checkExpressionValueIsNotNull(button, "prd5");
                // Button ids are compared in turn: prd5 gives 5 minutes, prd10 gives 10, prd15
                // gives 15 and prd30 gives 30. The reminder is fetched only inside the matching
                // branch.
                if (checkedId == button.getId()) {
                    reminder = Alerts.currentReminder;
                    if (reminder == null) {
                        // Throws UninitializedPropertyAccessException when no reminder is current,
                        // so the assignment below never runs on null.
                        Intrinsics.throwUninitializedPropertyAccessException("Reminder");
                    }
                    reminder.snoozeMinutes = 5;
                } else {
                    button = (RadioButton) window._$_findCachedViewById(R.id.prd10);
                    Intrinsics.checkExpressionValueIsNotNull(button, "prd10");
                    if (checkedId == button.getId()) {
                        reminder = Alerts.currentReminder;
                        if (reminder == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("Reminder");
                        }
                        reminder.snoozeMinutes = 10;
                    } else {
                        button = (RadioButton) window._$_findCachedViewById(R.id.prd15);
                        Intrinsics.checkExpressionValueIsNotNull(button, "prd15");
                        if (checkedId == button.getId()) {
                            reminder = Alerts.currentReminder;
                            if (reminder == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("Reminder");
                            }
                            reminder.snoozeMinutes = 15;
                        } else {
                            button = (RadioButton) window._$_findCachedViewById(R.id.prd30);
                            Intrinsics.checkExpressionValueIsNotNull(button, "prd30");
                            if (checkedId == button.getId()) {
                                reminder = Alerts.currentReminder;
                                if (reminder == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("Reminder");
                                }
                                reminder.snoozeMinutes = 30;
                            }
                        }
                    }
                }

                // The repeat group is read the same way, independently of the period group, so one
                // group can match while the other leaves its field unchanged.
                group = (RadioGroup) window._$_findCachedViewById(R.id.RepeatGrp);
                Intrinsics.checkExpressionValueIsNotNull(group, "RepeatGrp");
                checkedId = group.getCheckedRadioButtonId();
                button = (RadioButton) window._$_findCachedViewById(R.id.rpt0);
                Intrinsics.checkExpressionValueIsNotNull(button, "rpt0");
                // rpt0 stores 3, rpt1 stores 5 and rpt2 stores -1 in maxRetries;
                // snooze_window.onCreate maps those same three values back to these buttons.
                if (checkedId == button.getId()) {
                    reminder = Alerts.currentReminder;
                    if (reminder == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("Reminder");
                    }
                    reminder.maxRetries = 3;
                } else {
                    button = (RadioButton) window._$_findCachedViewById(R.id.rpt1);
                    Intrinsics.checkExpressionValueIsNotNull(button, "rpt1");
                    if (checkedId == button.getId()) {
                        reminder = Alerts.currentReminder;
                        if (reminder == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("Reminder");
                        }
                        reminder.maxRetries = 5;
                    } else {
                        button = (RadioButton) window._$_findCachedViewById(R.id.rpt2);
                        Intrinsics.checkExpressionValueIsNotNull(button, "rpt2");
                        if (checkedId == button.getId()) {
                            reminder = Alerts.currentReminder;
                            if (reminder == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("Reminder");
                            }
                            reminder.maxRetries = -1;
                        }
                    }
                }

                // Result code -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED, so the caller can
                // tell a save from a cancel. The empty Intent carries no extras, so the saved
                // values are only in the reminder.
                result = new Intent();
                window.setResult(-1, result);
                // ActivityCompat.finishAfterTransition plays any exit transition before finishing;
                // finish is then also called directly.
                ActivityCompat.finishAfterTransition((Activity) window);
                window.finish();
                break;
            // Cancel path: the reminder is not touched and only the canceled result is delivered.
            case 1:
                window = (snooze_window) this.target;
                result = new Intent();
                window.setResult(0, result);
                ActivityCompat.finishAfterTransition((Activity) window);
                window.finish();
                break;
            default:
                // throw null raises a NullPointerException, so an action other than 0 or 1 fails
                // when the button is clicked, not when the listener is built.
                throw null;
        }

    }

    /**
     * Stores both values as given without checking them, so a wrong action or target only shows up
     * in onClick.
     */
    public SnoozeClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}
