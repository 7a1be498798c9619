/*
 * Passes a click on a CelebrationAdapter row to the adapter's OnDayClickListener as
 * onItemClick(position), using the position captured when the listener was made. A null listener
 * fails at checkNotNull instead of being skipped, so it must be set before rows are clicked.
 */
package app.adapters;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ItemActionClickListener implements View.OnClickListener {
    public final CelebrationAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        CelebrationAdapter celebrationAdapter = adapter;
        int index = position;
        Intrinsics.checkNotNullParameter((Object) celebrationAdapter, "this$0");
        CelebrationAdapter.OnDayClickListener onDayClickListener = celebrationAdapter.listener;
        Intrinsics.checkNotNull(onDayClickListener);
        onDayClickListener.onItemClick(index);
    }

    public ItemActionClickListener(CelebrationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
