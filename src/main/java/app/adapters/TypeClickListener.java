/*
 * Reports a FontAdapter item click to itemClickListener, which must be non-null, with id -1. It
 * then updates the adapter's selection by calling selectByTypeName with the clicked font's type
 * name, not its index.
 */
package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

public final class TypeClickListener implements View.OnClickListener {
    public final FontAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        FontAdapter fontAdapter = adapter;
        int position2 = position;
        Intrinsics.checkNotNullParameter((Object) fontAdapter, "this$0");
        AdapterView.OnItemClickListener onItemClickListener = fontAdapter.itemClickListener;
        Intrinsics.checkNotNull(onItemClickListener);
        onItemClickListener.onItemClick(null, view, position2, -1);
        // The type name is read from fonts at the captured position, so that position must still
        // be inside the list when the click arrives.
        fontAdapter.selectByTypeName(fontAdapter.fonts.get(position2).getTypeName());
    }

    public TypeClickListener(FontAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
