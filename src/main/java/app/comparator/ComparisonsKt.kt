@file:JvmName("ComparisonsKt")

package app.comparator

/** Compares two nullable values using a natural order. */
@Suppress("UNCHECKED_CAST")
public fun <T : Comparable<*>> T?.compareNullable(other: T?): Int {
    // Null sorts before any non-null value. Identical references, including two nulls, give 0
    // without calling compareTo.
    return when {
        this === other -> 0
        this == null -> -1
        other == null -> 1
        else -> (this as Comparable<Any>).compareTo(other)
    }
}

/**
 * Sequentially compares two values using the provided functions of a value producing [Comparable] values.
 */
public fun <T> compareBy(e1: T, e2: T, vararg selectors: (T) -> Comparable<*>?): Int {
    // With no selectors this throws IllegalArgumentException.
    require(selectors.size > 0)
    return compareBySelectors(e1, e2, selectors)
}

/**
 * Sequentially compares two values using given selector functions.
 */
private fun <T> compareBySelectors(e1: T, e2: T, selectors: Array<out (T) -> Comparable<*>?>): Int {
    // The first selector giving a nonzero result decides, and later selectors are not evaluated.
    // For example, ordering by length then name compares names only when lengths tie.
    for (selector in selectors) {
        val v1 = selector(e1)
        val v2 = selector(e2)
        val diff = v1.compareNullable(v2)
        if (diff != 0) return diff
    }
    return 0
}

/**
 * Returns a comparator that imposes the _natural ordering_ of values.
 *
 * @see [Comparable.compareTo]
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Comparable<T>> naturalOrderComparator(): Comparator<T> = NaturalOrderComparator as Comparator<T>
