/*
 * Serves two unrelated jobs, selected by kind. Kind 0 appends a loaded page of stickers to a
 * StickerListFragment, after removing the row whose view type equals EditorState.SMALL_SPAN_COUNT.
 * Any other kind hands a list of SKU details to a BillingHelper SkuQueryCallback. target and
 * argument are cast according to kind, so they must match it.
 */
package app.stickers;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.adapters.PaginatedAdapter;
import app.billing.BillingHelper;
import app.data.EditorState;

public final class StickerPreviewRunnable implements Runnable {
    public final int kind;

    /**
     * Holds the StickerListFragment for kind 0, or the SkuQueryCallback for any other kind; a
     * mismatch throws ClassCastException in run().
     */
    public final Object target;

    public final Object argument;

    public StickerPreviewRunnable(Object target, Object argument, int i) {
        this.kind = i;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                StickerListFragment stickerListFragment = (StickerListFragment) this.target;
                ArrayList arrayList = (ArrayList) this.argument;
                int i = StickerListFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(stickerListFragment, "this$0");
                Intrinsics.checkNotNullParameter(arrayList, "$dataBeans");
                // Without an adapter the sticker list is not touched, and isLoading is still
                // cleared.
                if (stickerListFragment.adapter != null) {
                    int size = stickerListFragment.stickers.size();
                    boolean found = false;
                    int foundIndex = -1;
                    // the last matching item wins
                    for (int index = 0; index < size; index++) {
                        if (stickerListFragment.stickers.get(index).getViewType() == EditorState.SMALL_SPAN_COUNT) {
                            found = true;
                            foundIndex = index;
                        }
                    }
                    // The removal is reported before the insert, so the adapter's positions stay
                    // aligned with stickers.
                    if (found && foundIndex != -1) {
                        stickerListFragment.stickers.remove(foundIndex);
                        RecyclerView.Adapter adapter = stickerListFragment.adapter;
                        Intrinsics.checkNotNull(adapter);
                        adapter.notifyItemRemoved(foundIndex);
                    }
                    stickerListFragment.stickers.addAll(arrayList);
                    RecyclerView.Adapter adapter2 = stickerListFragment.adapter;
                    Intrinsics.checkNotNull(adapter2);
                    // The range starts at the size minus the batch size. With 12 rows after the
                    // removal plus 8 new ones, the size is 20 and the range covers positions 12 to
                    // 19.
                    adapter2.notifyItemRangeInserted(stickerListFragment.stickers.size() - arrayList.size(), arrayList.size());
                    PaginatedAdapter paginatedAdapter = stickerListFragment.adapter;
                    Intrinsics.checkNotNull(paginatedAdapter);
                    paginatedAdapter.setLoading(false);
                }
                stickerListFragment.isLoading = false;
                return;
            default:
                BillingHelper.SkuQueryCallback skuQueryCallback = (BillingHelper.SkuQueryCallback) this.target;
                List list = (List) this.argument;
                Date date = BillingHelper.lastQueryDate;
                // The callback runs on whichever thread calls run(), and it receives the list
                // exactly as passed in.
                skuQueryCallback.onSkuDetailsLoaded(list);
                return;
        }
    }
}
