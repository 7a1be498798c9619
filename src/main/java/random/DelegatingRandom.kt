/*
 * Adapts kotlin.random.Random onto a java.util.Random supplied by a subclass. Every final override
 * reads the random property again on each call. A subclass can therefore return a different
 * generator on every call, for example one per thread.
 */
package random

import kotlin.random.Random

abstract class DelegatingRandom : Random() {

    final override fun nextBits(bitCount: Int): Int {
        // mask is -1 (all bits set) for any positive bitCount and 0 when bitCount is 0. With
        // bitCount 8, the shift by 24 keeps the top 8 bits, giving a value from 0 to 255. With
        // bitCount 0, the shift distance 32 wraps to 0, so the mask is what forces the result to
        // 0.
        val mask = -bitCount shr 31
        return random.nextInt().toInt() ushr (32 - bitCount) and mask
    }


    final override fun nextBoolean(): Boolean = random.nextBoolean()


    /**
     * The array is filled in place and then returned.
     */
    final override fun nextBytes(array: ByteArray) = array.apply { random.nextBytes(array) }


    final override fun nextDouble(): Double = random.nextDouble()

    final override fun nextFloat(): Float = random.nextFloat()

    final override fun nextInt(): Int = random.nextInt()

    /**
     * Java's nextInt(bound) throws IllegalArgumentException when until is 0 or negative.
     */
    final override fun nextInt(until: Int): Int = random.nextInt(until)

    final override fun nextLong(): Long = random.nextLong()


    /**
     * Returns Java `Random` instance used by this class.
     */
    abstract val random: java.util.Random
}
