/*
 * A LinkedList queue of Ints whose add ignores values already present.
 */
package app.reminder

import java.util.LinkedList

class UniqueIntQueue : LinkedList<Int>() {
    override fun add(element: Int) : Boolean
    {

        if (!contains(element))
        {

            return super.add(element)
        }
        return false

    }
}
