/*
 * Orders Reminder objects by name with String.compareTo, which is case-sensitive and compares
 * UTF-16 code units.
 */
package app.reminder;

import java.util.Comparator;

public final class NameComparator<T> implements Comparator {
    public static final NameComparator instance = new NameComparator();

    @Override
    public int compare(Object object1, Object object2) {
        return ((app.reminder.Reminder)object1).name.compareTo(((app.reminder.Reminder)object2).name);
    }
}
