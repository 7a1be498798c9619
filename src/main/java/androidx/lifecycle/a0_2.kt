package androidx.lifecycle

/**
 * Keeps a mutable list d of nullable entries on top of f0_2.
 */
class a0_2 : f0_2() {
    val d = ArrayList<Any?>()
}
