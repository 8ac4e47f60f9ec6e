/*
 * Calls ReminderAdapter.compareByDate with the stored adapter but swaps the two arguments, so it
 * yields the reverse of the order that method defines. Both arguments are cast to Reminder.
 */
package app.reminder;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class DescendingOwnerComparator<T> implements Comparator {
    public final ReminderAdapter owner;

    public DescendingOwnerComparator(ReminderAdapter owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object x, Object y) {
        ReminderAdapter adapter = owner;
        Reminder o1=(Reminder)y, o2=(Reminder) x;
        Intrinsics.checkExpressionValueIsNotNull(o1, "o1");
        Intrinsics.checkExpressionValueIsNotNull(o2, "o2");
        return ReminderAdapter.compareByDate(adapter, o1, o2);
    }
}
