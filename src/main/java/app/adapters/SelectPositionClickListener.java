/*
 * Click listener for a ColorNameAdapter row. It reports the click to itemClickListener, which must
 * be non-null, with id -1. It then marks only the clicked entry of colorItems as selected and
 * refreshes the whole list.
 */
package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

public final class SelectPositionClickListener implements View.OnClickListener {
    public final ColorNameAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        ColorNameAdapter colorNameAdapter = adapter;
        int position3 = position;
        Intrinsics.checkNotNullParameter((Object) colorNameAdapter, "this$0");
        AdapterView.OnItemClickListener onItemClickListener = colorNameAdapter.itemClickListener;
        Intrinsics.checkNotNull(onItemClickListener);
        onItemClickListener.onItemClick(null, view, position3, -1);
        int size = colorNameAdapter.colorItems.size();
        // Single selection: every entry is cleared before the clicked one is set. For example,
        // clicking position 0 in a 3-item list leaves entries 1 and 2 false. The listener has
        // already run with the old selection state.
        for (int i = 0; i < size; i++) {
            colorNameAdapter.colorItems.get(i).setSelected(false);
        }
        colorNameAdapter.colorItems.get(position3).setSelected(true);
        colorNameAdapter.notifyDataSetChanged();
    }

    public SelectPositionClickListener(ColorNameAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
