/*
 * Not an assertion test: it builds MainActivity with no intent, drains the main looper and prints
 * the toolbar title, each tab name, the alarm count and the text of each alarm row on screen, for
 * a quick look at the first screen.
 */
package com.bridevex.vacationclock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in Robolectric and prints its first screen: mvn -q test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Title: " + text(a.findViewById(R.id.toolbar_title)));
        TabLayout tabs = a.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + tabs.getTabAt(i).getText());
        }
        RecyclerView list = a.findViewById(R.id.remindersCY);
        // rows counts only row views laid out as children, while items is the adapter's full
        // count; a missing list or adapter gives 0.
        int rows = list == null ? 0 : list.getChildCount();
        int items = list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        System.out.println("Alarms: " + items + " (" + rows + " rows on screen)");
        for (int i = 0; i < rows; i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + text(row.findViewById(R.id.remTB)) + " | "
                    + text(row.findViewById(R.id.datesTB)) + " | " + text(row.findViewById(R.id.daysTB)));
        }
    }

    private static String text(View v) {
        // Prints "-" when a row lacks that view or it is not a TextView.
        return v instanceof TextView ? ((TextView) v).getText().toString() : "-";
    }
}
