/*
 * Sends a click on a secondary target in an ImageGridAdapter cell to the adapter's
 * secondClickListener, with the captured position and getItemId(position) as the id. Unlike
 * ItemClickListener2, a null secondClickListener fails at checkNotNull instead of being skipped.
 */
package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

public final class SecondaryItemClickListener implements View.OnClickListener {
    public final ImageGridAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        ImageGridAdapter adapter2 = adapter;
        int position2 = position;
        Intrinsics.checkNotNullParameter((Object) adapter2, "this$0");
        AdapterView.OnItemClickListener onItemClickListener = adapter2.secondClickListener;
        Intrinsics.checkNotNull(onItemClickListener);
        onItemClickListener.onItemClick(null, view, position2, adapter2.getItemId(position2));
    }

    public SecondaryItemClickListener(ImageGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
