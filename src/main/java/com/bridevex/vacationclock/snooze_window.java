/*
 * Settings screen for how the current reminder snoozes. onCreate inflates the layout, lightens the
 * status bar on newer devices, and pre-checks the radio buttons that match the reminder's
 * snoozeMinutes and maxRetries. Both buttons are then handed to SnoozeClickListener, which reads
 * the same radio groups back through this activity's view cache to save or cancel. The
 * value-to-button mapping here must stay the same as the one in that listener.
 */
package com.bridevex.vacationclock;

import app.reminder.Alerts;
import app.reminder.Reminder;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class snooze_window extends AppCompatActivity {
    /**
     * Created on first use by _$_findCachedViewById and shared with SnoozeClickListener, which
     * finds views through the same method.
     */
    public HashMap _$_findViewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_snooze_window);
        // Light status bar with dark icons, which needs API 23.
        if(Build.VERSION.SDK_INT >= 23) {
            Window window = this.getWindow();
            Intrinsics.checkExpressionValueIsNotNull(window, "window");
            // A near-white bar, so the dark icons requested below stay readable.
            window.setStatusBarColor(Color.parseColor("#FEFEFE"));
            View decor = window.getDecorView();
            Intrinsics.checkExpressionValueIsNotNull(decor, "window.decorView");
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Throws UninitializedPropertyAccessException if no reminder is current, so
        // Alerts.currentReminder must be set before this screen starts.
        Reminder reminder = Alerts.currentReminder;
        if (reminder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("Reminder");
        }
        RadioGroup group;
        RadioButton button;
        // Checks prd5, prd10, prd15 or prd30 for 5, 10, 15 or 30 minutes; any other value leaves
        // the group as the layout defines it.
        switch(reminder.snoozeMinutes) {
            case 5:
                group = (RadioGroup)this._$_findCachedViewById(R.id.PeriodGrp);
                button = (RadioButton)this._$_findCachedViewById(R.id.prd5);
                Intrinsics.checkExpressionValueIsNotNull(button, "prd5");
                group.check(button.getId());
                break;
            case 10:
                group = (RadioGroup)this._$_findCachedViewById(R.id.PeriodGrp);
                button = (RadioButton)this._$_findCachedViewById(R.id.prd10);
                Intrinsics.checkExpressionValueIsNotNull(button, "prd10");
                group.check(button.getId());
                break;
            case 15:
                group = (RadioGroup)this._$_findCachedViewById(R.id.PeriodGrp);
                button = (RadioButton)this._$_findCachedViewById(R.id.prd15);
                Intrinsics.checkExpressionValueIsNotNull(button, "prd15");
                group.check(button.getId());
                break;
            case 30:
                group = (RadioGroup)this._$_findCachedViewById(R.id.PeriodGrp);
                button = (RadioButton)this._$_findCachedViewById(R.id.prd30);
                Intrinsics.checkExpressionValueIsNotNull(button, "prd30");
                group.check(button.getId());
        }

        // The same shared field, read again for the retry group.
        Reminder retryReminder = Alerts.currentReminder;
        if (retryReminder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("Reminder");
        }
        // Maps -1 to rpt2, 3 to rpt0 and 5 to rpt1, the reverse of what SnoozeClickListener
        // writes. For example, a stored 5 checks rpt1, and pressing OK without changes writes 5
        // back.
        switch(retryReminder.maxRetries) {
            case -1:
                group = (RadioGroup)this._$_findCachedViewById(R.id.RepeatGrp);
                button = (RadioButton)this._$_findCachedViewById(R.id.rpt2);
                Intrinsics.checkExpressionValueIsNotNull(button, "rpt2");
                group.check(button.getId());
                break;
            case 3:
                group = (RadioGroup)this._$_findCachedViewById(R.id.RepeatGrp);
                button = (RadioButton)this._$_findCachedViewById(R.id.rpt0);
                Intrinsics.checkExpressionValueIsNotNull(button, "rpt0");
                group.check(button.getId());
                break;
            case 5:
                group = (RadioGroup)this._$_findCachedViewById(R.id.RepeatGrp);
                button = (RadioButton)this._$_findCachedViewById(R.id.rpt1);
                Intrinsics.checkExpressionValueIsNotNull(button, "rpt1");
                group.check(button.getId());
                break;
            default:
        }

        ((Button)this._$_findCachedViewById(R.id.ok_snzBtn)).setOnClickListener(new SnoozeClickListener(0, this));
        ((Button)this._$_findCachedViewById(R.id.Cncl_SnzBtn)).setOnClickListener(new SnoozeClickListener(1, this));
    }

    /**
     * Same caching as in datePickerWindow: each view is found once after setContentView and then
     * reused.
     */
    public View _$_findCachedViewById(int viewId) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(Integer.valueOf(viewId));
        if(view == null) {
            view = this.findViewById(viewId);
            this._$_findViewCache.put(Integer.valueOf(viewId), view);
        }

        return view;
    }

}
