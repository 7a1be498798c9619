/*
 * Click listener for a ColorAdapter2 row. It reports the click to itemClickListener, which must be
 * non-null, and then makes the clicked color the only selected entry in colorItems before
 * refreshing the whole list.
 */
package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

public final class SelectAllClickListener implements View.OnClickListener {
    public final ColorAdapter2 adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        ColorAdapter2 colorAdapter2 = adapter;
        int position2 = position;
        Intrinsics.checkNotNullParameter((Object) colorAdapter2, "this$0");
        AdapterView.OnItemClickListener onItemClickListener = colorAdapter2.itemClickListener;
        Intrinsics.checkNotNull(onItemClickListener);
        onItemClickListener.onItemClick(null, view, position2, -1);
        int size = colorAdapter2.colorItems.size();
        // Clears every flag first so that exactly one item stays selected. For example, with 4
        // items and position 2, items 0, 1 and 3 end false and item 2 ends true. The listener ran
        // before this, so it sees the old selection.
        for (int i = 0; i < size; i++) {
            colorAdapter2.colorItems.get(i).setSelected(false);
        }
        colorAdapter2.colorItems.get(position2).setSelected(true);
        colorAdapter2.notifyDataSetChanged();
    }

    public SelectAllClickListener(ColorAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
