/*
 * Orders Reminder objects by startTime. The arguments are read in swapped order, so larger long
 * values sort first.
 */
package app.reminder;

import java.util.Comparator;

public final class TimeComparator<T> implements Comparator {
    public static final TimeComparator instance = new TimeComparator();

    // newest start time first
    @Override
    public int compare(Object object1, Object object2) {
        return Long.valueOf(((app.reminder.Reminder)object2).startTime).compareTo(((app.reminder.Reminder)object1).startTime);
    }
}
