/*
 * Finishes a delayed ColorAdapter3 row click. It reports the position to the adapter's
 * itemClickListener and then marks that position selected through selectPosition.
 * DelayedRowClickListener schedules it on the row's layout.
 */
package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

public final class DelayedPositionRunnable implements Runnable {
    public final ColorAdapter3 adapter;
    public final int position;
    public final View view;

    @Override
    public final void run() {
        ColorAdapter3 colorAdapter3 = adapter;
        int position = this.position;
        View view = this.view;
        Intrinsics.checkNotNullParameter((Object) colorAdapter3, "this$0");
        // Nothing happens without a listener, or when the captured position is -1 or no longer
        // below colors.size(). For example, position 5 is ignored once the list has shrunk to 4
        // items.
        if (colorAdapter3.itemClickListener != null && position != -1 && position < colorAdapter3.colors.size()) {
            AdapterView.OnItemClickListener onItemClickListener = colorAdapter3.itemClickListener;
            Intrinsics.checkNotNull(onItemClickListener);
            onItemClickListener.onItemClick(null, view, position, -1);
            // Position 3 is reported to the listener but its selection is not changed. Every other
            // valid position is selected after the listener returns.
            if (position != 3) {
                colorAdapter3.selectPosition(position);
            }
        }
    }

    public DelayedPositionRunnable(ColorAdapter3 adapter, int position, View view) {
        this.adapter = adapter;
        this.position = position;
        this.view = view;
    }
}
