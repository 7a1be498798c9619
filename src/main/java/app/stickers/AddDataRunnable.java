/*
 * Merges a loaded page of category items into the sticker category fragment's list. It removes the
 * row whose view type equals EditorState.SMALL_SPAN_COUNT, appends the new items, notifies the
 * adapter of each change and turns off its loading state.
 */
package app.stickers;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.PaginatedAdapter;
import app.data.EditorState;

public final class AddDataRunnable implements Runnable {
    public final ArrayList dataBeans;
    public final StickerCategoryFragment owner;

    public AddDataRunnable(StickerCategoryFragment stickerCategoryFragment, ArrayList arrayList) {
        this.owner = stickerCategoryFragment;
        this.dataBeans = arrayList;
    }

    @Override
    public final void run() {
        StickerCategoryFragment stickerCategoryFragment = this.owner;
        ArrayList arrayList = this.dataBeans;
        Intrinsics.checkNotNullParameter(stickerCategoryFragment, "this$0");
        Intrinsics.checkNotNullParameter(arrayList, "$mDataBean");
        // With no adapter yet, the list is left untouched and only isLoading is cleared below.
        if (stickerCategoryFragment.categoryAdapter != null) {
            int size = stickerCategoryFragment.categories.size();
            boolean found = false;
            int foundIndex = -1;
            // the last matching item wins
            for (int index = 0; index < size; index++) {
                if (stickerCategoryFragment.categories.get(index).getViewType() == EditorState.SMALL_SPAN_COUNT) {
                    found = true;
                    foundIndex = index;
                }
            }
            // found and foundIndex are always set together, so either check alone decides. The
            // removal is reported before the insert so that adapter positions stay in step with
            // the list.
            if (found && foundIndex != -1) {
                stickerCategoryFragment.categories.remove(foundIndex);
                RecyclerView.Adapter adapter = stickerCategoryFragment.categoryAdapter;
                Intrinsics.checkNotNull(adapter);
                adapter.notifyItemRemoved(foundIndex);
            }
            stickerCategoryFragment.categories.addAll(arrayList);
            RecyclerView.Adapter adapter2 = stickerCategoryFragment.categoryAdapter;
            Intrinsics.checkNotNull(adapter2);
            // The inserted range starts at the new size minus the batch size. With 9 rows left
            // after the removal and 5 appended, the size is 14 and the range covers positions 9 to
            // 13.
            adapter2.notifyItemRangeInserted(stickerCategoryFragment.categories.size() - arrayList.size(), arrayList.size());
            PaginatedAdapter paginatedAdapter = stickerCategoryFragment.categoryAdapter;
            Intrinsics.checkNotNull(paginatedAdapter);
            paginatedAdapter.setLoading(false);
        }
        stickerCategoryFragment.isLoading = false;
    }
}
