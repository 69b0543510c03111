package app.evlator

fun nextDoubleFromBits(high: Int, low: Int): Double {
    // Example: high = 1, low = 0 gives 2^27 / 2^53 = 2^-26.
    val highSignificantBits = high.toLong() shl 27
    // the combined bits are scaled by 2^53
    return (highSignificantBits + low) / 9.007199254740992E15
}
