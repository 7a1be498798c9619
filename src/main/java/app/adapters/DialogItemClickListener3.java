/*
 * Forwards a PreviewAdapter item click to the adapter's onItemClickListener, with the captured
 * index, the clicked view, a null AdapterView and id -1. A null listener makes the click a no-op,
 * and no selection is updated here.
 */
package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

public final class DialogItemClickListener3 implements View.OnClickListener {
    public final PreviewAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        PreviewAdapter previewAdapter = adapter;
        int index = position;
        Intrinsics.checkNotNullParameter((Object) previewAdapter, "this$0");
        AdapterView.OnItemClickListener onItemClickListener = previewAdapter.onItemClickListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, view, index, -1);
        }
    }

    public DialogItemClickListener3(PreviewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
