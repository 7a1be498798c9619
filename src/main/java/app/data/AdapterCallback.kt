package app.data

/** Told by a paged list adapter when its last rows come into view, so the next page can load. */
interface AdapterCallback {
    fun onLoadMore()
}
