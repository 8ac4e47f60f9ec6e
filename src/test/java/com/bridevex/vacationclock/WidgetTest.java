/*
 * Checks the home-screen clock widget: its next-alarm line, its drawn clock images, and its
 * add-timer button. The button passes through ReceiverActivity into MainActivity, which opens the
 * reminder editor. Alarms come from the static AlarmStore, and the default locale is set to US so
 * times read like "2:30 PM". The zone and locale are saved before each test and restored after it.
 */
package com.bridevex.vacationclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import app.reminder.AlarmStore;
import app.reminder.Alerts;
import app.reminder.Reminder;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Application app;
    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        // The store is static, so it is emptied to make the first render show no upcoming alarms.
        AlarmStore.alarms.clear();
        Alerts.appContext = app;
        // The flag is static, and the test expects MainActivity to clear it after consuming it.
        MainActivity.addNewTimer = false;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    private static String text(View widget) {
        return ((TextView) widget.findViewById(R.id.timerTB)).getText().toString();
    }

    @Test
    public void nextAlarmClockFaceAndAddButton() {
        // Fixes the local time at 10:00, so an alarm set for 14:30 below falls later the same day.
        ClockServiceTest.setLocalTime(10, 0);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Creating the widget inflates the layout and runs the provider's update, which gives the
        // first render.
        int id = shadowOf(manager).createWidget(VacationClockWidget.class, R.layout.vacation_clock_widget);
        View widget = shadowOf(manager).getViewFor(id);
        assertEquals("No upcoming alarms", text(widget));
        for (int img : new int[] {R.id.hrImg1, R.id.mntImg1, R.id.dayImg, R.id.dateImg}) {
            assertTrue(((ImageView) widget.findViewById(img)).getDrawable() instanceof BitmapDrawable);
        }

        // The Calendar keeps today's date, so the alarm is labelled "Today".
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 14);
        at.set(Calendar.MINUTE, 30);
        AlarmStore.alarms.add(new Reminder("Wake", at.getTimeInMillis()));
        // The widget does not react to the store by itself, so it is updated again to show the new
        // alarm.
        new VacationClockWidget().onUpdate(app, manager, new int[] {id});
        widget = shadowOf(manager).getViewFor(id);
        assertEquals("(Wake) Today, 2:30 PM", text(widget));

        widget.findViewById(R.id.addTmrBtn).performClick();
        Intent viaReceiver = shadowOf(app).getNextStartedActivity();
        assertEquals(ReceiverActivity.class.getName(), viaReceiver.getComponent().getClassName());
        assertEquals("2", viaReceiver.getAction());
        // ReceiverActivity only forwards the request. It starts MainActivity and finishes at once.
        ReceiverActivity receiver = Robolectric.buildActivity(ReceiverActivity.class, viaReceiver).setup().get();
        assertTrue(receiver.isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isToAddNewTimer", false));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // MainActivity opens the editor through posted work, so the looper must run before the
        // started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(reminderPropsWndow.class.getName(), editor.getComponent().getClassName());
        assertFalse(MainActivity.addNewTimer);
    }
}
