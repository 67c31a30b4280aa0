/*
 * Sorts Beacon items by descending snapshot sort key; any non-Beacon element throws
 * ClassCastException.
 */
package app.ble.session

import java.util.Comparator

class ValueComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(
            (b as Beacon).snapshot().sortKey(),
            (a as Beacon).snapshot().sortKey()
        )
    }
}
