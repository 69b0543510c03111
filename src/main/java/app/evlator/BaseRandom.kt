/*
 * Adapts a java.util.Random into a kotlin.random.Random. Each generator method calls getRandom()
 * anew and forwards to the matching java.util.Random method, so a subclass decides which instance
 * serves each call. nextBits keeps the upper bitCount bits of one nextInt().
 */
package app.evlator

import kotlin.random.Random

abstract class BaseRandom : Random() {

    abstract fun getRandom(): java.util.Random
    override fun nextBits(bitCount: Int): Int {
        return takeUpperBits(getRandom().nextInt(), bitCount)
    }

    override fun nextInt(): Int {
        return getRandom().nextInt()
    }
    override fun nextInt(until: Int): Int {
        return getRandom().nextInt(until)
    }
    override fun nextLong(): Long {
        return getRandom().nextLong()
    }
    override fun nextBoolean(): Boolean {
        return getRandom().nextBoolean()
    }
    override fun nextDouble(): Double {
        return getRandom().nextDouble()
    }
    override fun nextFloat(): Float {
        return getRandom().nextFloat()
    }
    override fun nextBytes(array: ByteArray): ByteArray {
        getRandom().nextBytes(array)
        return array
    }

}
