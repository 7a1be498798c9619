/*
 * Handles an AspectRatioAdapter item click. It reports the index to itemClickListener and, when
 * the index differs from lastPosition, records it there. It then makes that index the only
 * selected entry in aspectRatios and refreshes the list. Without a listener nothing happens at
 * all, not even a selection change.
 */
package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

public final class SelectionClickListener implements View.OnClickListener {
    public final AspectRatioAdapter adapterRef;
    public final int index;

    @Override
    public final void onClick(View view) {
        AspectRatioAdapter aspectRatioAdapter = adapterRef;
        int adjustedIndex = index;
        Intrinsics.checkNotNullParameter((Object) aspectRatioAdapter, "this$0");
        AdapterView.OnItemClickListener onItemClickListener = aspectRatioAdapter.itemClickListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, view, adjustedIndex, -1L);
            // Clicking the index that is already selected only notifies the listener, so the list
            // is not redrawn.
            if (aspectRatioAdapter.lastPosition != adjustedIndex) {
                aspectRatioAdapter.lastPosition = adjustedIndex;
                try {
                    int listSize = aspectRatioAdapter.aspectRatios.size();
                    for (int i = 0; i < listSize; i++) {
                        aspectRatioAdapter.aspectRatios.get(i).setSelected(false);
                    }
                    // An index of -1 clears every selection without selecting anything.
                    if (adjustedIndex != -1) {
                        aspectRatioAdapter.aspectRatios.get(adjustedIndex).setSelected(true);
                    }
                    aspectRatioAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public SelectionClickListener(AspectRatioAdapter adapterRef, int index) {
        this.adapterRef = adapterRef;
        this.index = index;
    }
}
