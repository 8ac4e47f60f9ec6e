/*
 * Orders Reminder objects by ascending getId. It uses explicit comparisons, so very large positive
 * and negative ids cannot overflow as subtraction would.
 */
package app.reminder;

import java.util.Comparator;

public final class ValueComparator<T> implements Comparator {
    public static final ValueComparator instance = new ValueComparator();

    @Override
    public int compare(Object object1, Object object2) {
        int idd1 = ((app.reminder.Reminder)object1).getId();
        int idd2 = ((app.reminder.Reminder)object2).getId();
        return idd1 < idd2 ? -1 : (idd1 == idd2 ? 0 : 1);
    }
}
