/*
 * Passes a click on a BackgroundStickerAdapter item straight to onItemClickListener, with the
 * captured index, the clicked view, a null AdapterView and id -1. Nothing happens when the
 * listener is unset, which matches DialogItemClickListener exactly.
 */
package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

public final class DialogItemClickListener2 implements View.OnClickListener {
    public final BackgroundStickerAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        BackgroundStickerAdapter backgroundStickerAdapter = adapter;
        int index = position;
        Intrinsics.checkNotNullParameter((Object) backgroundStickerAdapter, "this$0");
        AdapterView.OnItemClickListener onItemClickListener = backgroundStickerAdapter.onItemClickListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, view, index, -1);
        }
    }

    public DialogItemClickListener2(BackgroundStickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
