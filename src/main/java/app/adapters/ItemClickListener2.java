/*
 * Reports a primary click on an ImageGridAdapter cell to the adapter's clickListener. It passes
 * the captured position, and the adapter's getItemId for that position as the id. The click is
 * ignored when clickListener is null.
 */
package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener2 implements View.OnClickListener {
    public final ImageGridAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        ImageGridAdapter adapter2 = adapter;
        int position2 = position;
        Intrinsics.checkNotNullParameter((Object) adapter2, "this$0");
        AdapterView.OnItemClickListener onItemClickListener = adapter2.clickListener;
        if (onItemClickListener != null) {
            // getItemId is evaluated at click time, so the id reflects the adapter's data for that
            // position at the moment of the click.
            onItemClickListener.onItemClick(null, view, position2, adapter2.getItemId(position2));
        }
    }

    public ItemClickListener2(ImageGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
