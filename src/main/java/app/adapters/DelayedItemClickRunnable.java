/*
 * Calls FavouriteAdapter's itemLongClickListener with the captured view and position and an id of
 * -1. It does nothing when that listener is null. DialogOrPostClickListener posts it 62 ms after a
 * click that passes its checks.
 */
package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

public final class DelayedItemClickRunnable implements Runnable {
    public final FavouriteAdapter adapter;
    public final View view;
    public final int position;

    @Override
    public final void run() {
        FavouriteAdapter favouriteAdapter = adapter;
        View view2 = view;
        int index = position;
        Intrinsics.checkNotNullParameter((Object) favouriteAdapter, "this$0");
        AdapterView.OnItemClickListener onItemClickListener = favouriteAdapter.itemLongClickListener;
        if (onItemClickListener != null) {
            // The AdapterView argument is null, so the receiver learns about the row only from
            // view and position.
            onItemClickListener.onItemClick(null, view2, index, -1);
        }
    }

    public DelayedItemClickRunnable(FavouriteAdapter adapter, View view, int position) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
    }
}
