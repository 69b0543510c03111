package app.comparator

/**
 * Compares two [Comparable] values in reverse of natural order.
 */
internal object ReverseOrderComparator : Comparator<Comparable<Any>> {
    /**
     * Swaps the arguments instead of negating the result, which avoids overflow when compareTo
     * returns Int.MIN_VALUE.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrderComparator
}
