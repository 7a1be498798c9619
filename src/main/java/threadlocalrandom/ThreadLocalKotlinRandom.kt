/*
 * Because each call fetches ThreadLocalRandom.current(), a single instance can be shared across
 * threads while each thread draws from its own generator. The ranged methods are overridden as
 * well, and they go straight to ThreadLocalRandom's bounded methods.
 */
package threadlocalrandom

import java.util.concurrent.ThreadLocalRandom
import random.DelegatingRandom

/**
 * A [kotlin.random.Random] backed by the current thread's [ThreadLocalRandom].
 */
class ThreadLocalKotlinRandom : DelegatingRandom() {
    /**
     * ThreadLocalRandom throws IllegalArgumentException when until is not positive here, or when
     * until is not greater than from in the two-argument forms.
     */
    override fun nextLong(until: Long): Long = ThreadLocalRandom.current().nextLong(until)
    override fun nextLong(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)
    override val random: java.util.Random
        get() = ThreadLocalRandom.current()

    override fun nextDouble(until: Double): Double = ThreadLocalRandom.current().nextDouble(until)

    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)


}
