package app.stickers

import app.data.EditorState
import com.talrivo.pojos.DataBean

/**
 * Appends a later page of sticker categories: drops the loading row the pager added, adds the
 * page and lets the adapter ask for the next one.
 */
class CategoryListTask(
    private val fragment: StickerCategoryFragment,
    private val dataBeans: ArrayList<DataBean>
) : Runnable {
    override fun run() {
        val adapter = fragment.categoryAdapter
        if (adapter != null) {
            // The pager's loading row carries viewType SMALL_SPAN_COUNT; the last such row is
            // removed.
            val loadingIndex = fragment.categories.indexOfLast { it.viewType == EditorState.SMALL_SPAN_COUNT }
            if (loadingIndex != -1) {
                fragment.categories.removeAt(loadingIndex)
                adapter.notifyItemRemoved(loadingIndex)
            }
            fragment.categories.addAll(dataBeans)
            // The new range starts after the old rows: 20 rows plus 10 new gives start 20 and
            // count 10.
            adapter.notifyItemRangeInserted(fragment.categories.size - dataBeans.size, dataBeans.size)
            adapter.isLoading = false
        }
        // Cleared even without an adapter, so the fragment does not stay in the loading state.
        fragment.isLoading = false
    }
}
