/*
 * Range checks and bit helpers for the random generators.
 */
package app.evlator

internal
fun rangeEmptyMessage(from: Any, until: Any): String = "Random range is empty: [$from, $until)."
/**
 * Each check throws IllegalArgumentException when until <= from; for example, [5, 5) is empty.
 */
internal
fun checkRangeDouble(from: Double, until: Double) {
    require(until > from) { rangeEmptyMessage(from, until) }
}
internal
fun checkRangeInt(from: Int, until: Int) {
    require(until > from) { rangeEmptyMessage(from, until) }
}
internal
fun checkRangeLong(from: Long, until: Long) {
    require(until > from) { rangeEmptyMessage(from, until) }
}

/**
 * Example: 8 has 28 leading zeros, which gives 3.
 */
internal
fun floorLog2(value: Int): Int =
    31 - Integer.numberOfLeadingZeros(value) // floor(log2(x)) for 32-bit values

/**
 * Example: bitCount 4 on 0xF0000000 shifts right by 28 to give 15, and bitCount 0 masks the result
 * to 0.
 */
internal
fun takeUpperBits(value: Int, bitCount: Int): Int = value ushr (32 - bitCount) and (-bitCount shr 31)
