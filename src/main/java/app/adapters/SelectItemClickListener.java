/*
 * Click listener for a ColorAdapter row. It reports the click to onItemClickListener, which must
 * be non-null, with getItemId(position) as the id. It then makes the clicked color the only
 * selected entry in colors and refreshes the whole list.
 */
package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

public final class SelectItemClickListener implements View.OnClickListener {
    public final ColorAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        ColorAdapter colorAdapter = adapter;
        int position2 = position;
        Intrinsics.checkNotNullParameter((Object) colorAdapter, "this$0");
        AdapterView.OnItemClickListener onItemClickListener = colorAdapter.onItemClickListener;
        Intrinsics.checkNotNull(onItemClickListener);
        onItemClickListener.onItemClick(null, view, position2, colorAdapter.getItemId(position2));
        int size = colorAdapter.colors.size();
        // Resets all flags so that only the clicked color remains selected. position must lie
        // inside colors, or the get below throws after the listener has already been called.
        for (int i = 0; i < size; i++) {
            colorAdapter.colors.get(i).setSelected(false);
        }
        colorAdapter.colors.get(position2).setSelected(true);
        colorAdapter.notifyDataSetChanged();
    }

    public SelectItemClickListener(ColorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
