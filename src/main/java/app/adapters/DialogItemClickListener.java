/*
 * Forwards a click on a BackgroundStickerAdapter item to the adapter's onItemClickListener. It
 * passes the position captured at bind time, a null AdapterView and an id of -1. A null listener
 * makes the click a no-op, and no selection state is changed here.
 */
package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

public final class DialogItemClickListener implements View.OnClickListener {
    public final BackgroundStickerAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        BackgroundStickerAdapter backgroundStickerAdapter = adapter;
        int position2 = position;
        Intrinsics.checkNotNullParameter((Object) backgroundStickerAdapter, "this$0");
        AdapterView.OnItemClickListener onItemClickListener = backgroundStickerAdapter.onItemClickListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, view, position2, -1);
        }
    }

    public DialogItemClickListener(BackgroundStickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
