/*
 * Forwards a StickerAdapter item click to the adapter's onItemClickListener, with the captured
 * position, the clicked view, a null AdapterView and id -1. A null listener makes the click a
 * no-op, and no selection is updated here.
 */
package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

public final class DialogItemClickListener4 implements View.OnClickListener {
    public final StickerAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        StickerAdapter stickerAdapter = adapter;
        int position2 = position;
        Intrinsics.checkNotNullParameter((Object) stickerAdapter, "this$0");
        AdapterView.OnItemClickListener onItemClickListener = stickerAdapter.onItemClickListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, view, position2, -1);
        }
    }

    public DialogItemClickListener4(StickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
