/*
 * A DelegatingRandom that casts the result of ImplStorage.get() to java.util.Random on every
 * access. If get() returns anything other than a java.util.Random, the cast throws
 * ClassCastException.
 */
package random

class ImplStorageRandom : DelegatingRandom() {
    private val implStorage: ImplStorage = ImplStorage()
    override val random: java.util.Random
        get() = implStorage.get() as java.util.Random
}
