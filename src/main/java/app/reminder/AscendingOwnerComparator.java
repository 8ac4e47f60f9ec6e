/*
 * Orders Reminder objects through ReminderAdapter.compareByDate with the stored adapter, passing
 * both arguments in their given order. Arguments that are not Reminder objects fail the cast.
 */
package app.reminder;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class AscendingOwnerComparator<T> implements Comparator {
    public final ReminderAdapter owner;

    public AscendingOwnerComparator(ReminderAdapter owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Intrinsics.checkExpressionValueIsNotNull(o1, "o1");
        Intrinsics.checkExpressionValueIsNotNull(o2, "o2");
        return ReminderAdapter.compareByDate(owner, (Reminder) o1, (Reminder) o2);
    }
}
