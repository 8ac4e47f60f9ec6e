/*
 * Robolectric tests of the main activity: its three tabs and the "index" extra that picks the
 * starting tab, the app bar height after orientation changes, the toolbar menu actions, the rate
 * prompt driven by the "apprater" preferences, and the ad banner that depends on install age. Each
 * test opens the activity through launch(), which drains the main looper so work posted during
 * startup is done before any assertion. setUp clears static state (the alarm list, the speech
 * engine, the addNewTimer flag) because statics keep their values from one test to the next.
 */
package com.bridevex.vacationclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import app.reminder.AlarmStore;
import app.reminder.Alerts;
import com.google.android.material.tabs.TabLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Milliseconds in one day, 24 × 60 × 60 × 1000 = 86,400,000; used to back-date the
     * first-launch and install times.
     */
    private static final long DAY = 86400000L;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These statics are shared by every activity built in the same JVM, so they are reset here
        // or one test's alarms or flags would leak into the next.
        AlarmStore.alarms.clear();
        Alerts.Companion.setTts(null);
        MainActivity.addNewTimer = false;
    }

    private MainActivity launch(Intent intent) {
        // setup() runs the activity through create, start and resume; idling the main looper
        // afterwards runs anything those callbacks posted, such as tab wiring or the rate dialog.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String title(MainActivity a) {
        // Reads the separate toolbar_title text view, which is what the tab changes update.
        return ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void tabsTitleAndIndexExtra() {
        MainActivity a = launch(new Intent(app, MainActivity.class));
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Alarm", tabs.getTabAt(0).getText().toString());
        assertEquals("Stopwatch", tabs.getTabAt(1).getText().toString());
        assertEquals("Timer", tabs.getTabAt(2).getText().toString());
        assertEquals("Alarm", title(a));
        // Selecting a tab only posts the page change; the looper must idle before the title shows
        // the new tab.
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Timer", title(a));
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Stopwatch", title(a));

        // A second launch with "index" 1 must open on the second tab; both the TabLayout and the
        // ViewPager are checked, so the two stay in step from the first frame.
        MainActivity b = launch(new Intent(app, MainActivity.class).putExtra("index", 1));
        TabLayout tabsB = b.findViewById(R.id.tabs);
        assertEquals(1, tabsB.getSelectedTabPosition());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) b.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("Stopwatch", title(b));
    }

    @Test
    public void appBarComesBackInPortrait() {
        // started in landscape, and a landscape change that keeps the orientation
        for (String[] turns : new String[][] {{"land", "port"}, {"port", "land", "+w900dp", "port"}}) {
            // Each row is a qualifier sequence: the first entry sets the configuration at launch
            // and each later one is applied as a configuration change; in the second row "+w900dp"
            // widens the screen while staying landscape before turning back to portrait.
            RuntimeEnvironment.setQualifiers(turns[0]);
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
            for (int i = 1; i < turns.length; i++) {
                RuntimeEnvironment.setQualifiers(turns[i]);
                c.configurationChange();
            }
            // After the last turn to portrait the app bar must be back to wrap-content height,
            // whatever the landscape steps did to it.
            assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, c.get().findViewById(R.id.appbar).getLayoutParams().height);
        }
    }

    @Test
    public void optionsMenu() {
        MainActivity a = launch(new Intent(app, MainActivity.class));
        Toolbar toolbar = a.findViewById(R.id.toolbar3);
        // The about item's title carries the version text, and the about dialog below shows the
        // same string as its message.
        assertEquals("Version: 1.0", toolbar.getMenu().findItem(R.id.aboutMI).getTitle().toString());

        toolbar.getMenu().performIdentifierAction(R.id.aboutMI, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        TextView message = about.findViewById(android.R.id.message);
        assertEquals("Version: 1.0", message.getText().toString());

        toolbar.getMenu().performIdentifierAction(R.id.rateMI, 0);
        // getNextStartedActivity takes started intents in order, so each menu action's intent is
        // read right after that action runs.
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.bridevex.vacationclock", rate.getDataString());

        toolbar.getMenu().performIdentifierAction(R.id.settingsMI, 0);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }

    /**
     * Mode 0 is MODE_PRIVATE; the test writes this file directly to stage the prompt's counters.
     */
    private SharedPreferences rater() {
        return app.getSharedPreferences("apprater", 0);
    }

    /** Launches the app with the given stored launch count and first-launch age; returns the prompt or null. */
    private Dialog launchWith(long launches, long firstLaunchAgeDays) {
        // clear() also removes "dontshowagain", so each call starts from only the given count and
        // age; the launch itself then adds one, e.g. launchWith(2, 4) ends with launch_count 3 and
        // a first launch four days back.
        rater().edit().clear().putLong("launch_count", launches)
                .putLong("date_firstlaunch", System.currentTimeMillis() - firstLaunchAgeDays * DAY).commit();
        // Reset so getLatestDialog can only return a dialog created by this launch.
        ShadowDialog.reset();
        launch(new Intent(app, MainActivity.class));
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that was created but already dismissed counts as no prompt.
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Depth-first search of the view tree for a Button whose text matches exactly; returns the
     * first match or null.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void ratePrompt() {
        // the first launch only records itself
        rater().edit().clear().commit();
        launch(new Intent(app, MainActivity.class));
        // The first launch writes launch_count 1 and a first-launch time within the last day, and
        // shows nothing.
        assertEquals(1, rater().getLong("launch_count", 0));
        assertTrue(rater().getLong("date_firstlaunch", 0) > System.currentTimeMillis() - DAY);
        assertNull(ShadowDialog.getLatestDialog());
        // third launch but only 2 days, or 4 days but only the second launch: no prompt
        assertNull(launchWith(2, 2));
        assertNull(launchWith(1, 4));

        // Count 2 + this launch = 3 with a four-day age meets both limits that the two null cases
        // above each miss one of.
        Dialog d = launchWith(2, 4);
        assertNotNull(d);
        assertEquals(3, rater().getLong("launch_count", 0));
        button(d.getWindow().getDecorView(), "Rate Vacation Clock").performClick();
        // The market intent is started from the application rather than the activity, so it is
        // read from the application's shadow.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.bridevex.vacationclock", market.getDataString());
        assertTrue(rater().getBoolean("dontshowagain", false));
        assertFalse(d.isShowing());
        // once rated, launches are no longer counted and no prompt comes
        assertNull(launchWithoutReset());

        // launchWith clears the stored "dontshowagain", so the prompt can come back for the next
        // two buttons.
        d = launchWith(5, 4);
        button(d.getWindow().getDecorView(), "Remind me later").performClick();
        assertFalse(d.isShowing());
        // "Remind me later" removes the counter entirely, so counting restarts, and it does not
        // set "dontshowagain".
        assertFalse(rater().contains("launch_count"));
        assertFalse(rater().getBoolean("dontshowagain", false));

        d = launchWith(5, 4);
        button(d.getWindow().getDecorView(), "No, thanks").performClick();
        assertFalse(d.isShowing());
        assertTrue(rater().getBoolean("dontshowagain", false));
    }

    /**
     * Launches on the stored preferences as they are and asserts the launch count did not change;
     * returns the latest dialog without checking that it is showing.
     */
    private Dialog launchWithoutReset() {
        long count = rater().getLong("launch_count", 0);
        ShadowDialog.reset();
        launch(new Intent(app, MainActivity.class));
        assertEquals(count, rater().getLong("launch_count", 0));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void adBannerAfterFirstDay() {
        // Converts the expected dp margins to pixels; at density 1.0 the pager margins are 100 and
        // 50 pixels.
        float density = app.getResources().getDisplayMetrics().density;
        android.content.pm.PackageInfo info =
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Installed two days ago: the banner is shown and the pager keeps 100 dp at its bottom.
        info.firstInstallTime = System.currentTimeMillis() - 2 * DAY;
        MainActivity a = launch(new Intent(app, MainActivity.class));
        View pager = a.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, a.findViewById(R.id.adView1).getVisibility());
        assertEquals(Math.round(100 * density), ((ViewGroup.MarginLayoutParams) pager.getLayoutParams()).bottomMargin);

        // Installed half a day ago: the banner is gone and the pager's bottom margin drops to 50
        // dp.
        info.firstInstallTime = System.currentTimeMillis() - DAY / 2;
        a = launch(new Intent(app, MainActivity.class));
        pager = a.findViewById(R.id.view_pager);
        assertEquals(View.GONE, a.findViewById(R.id.adView1).getVisibility());
        assertEquals(Math.round(50 * density), ((ViewGroup.MarginLayoutParams) pager.getLayoutParams()).bottomMargin);
    }
}
