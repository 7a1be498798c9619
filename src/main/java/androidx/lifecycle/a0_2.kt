package androidx.lifecycle

/**
 * Keeps a mutable list d of nullable entries on top of ViewModel.
 */
class a0_2 : ViewModel() {
    val d = ArrayList<Any?>()
}
