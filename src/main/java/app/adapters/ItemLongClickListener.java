/*
 * Handles a long press on an ImageGridAdapter cell. It reports the captured position and its
 * getItemId to longClickListener, which must be non-null. It then gives long-press haptic feedback
 * and animates the cell back to full scale over 80 ms.
 */
package app.adapters;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final ImageGridAdapter adapter;
    public final int position;

    @Override
    public final boolean onLongClick(View v) {
        ImageGridAdapter adapter2 = adapter;
        int position2 = position;
        Intrinsics.checkNotNullParameter((Object) adapter2, "this$0");
        AdapterView.OnItemLongClickListener onItemLongClickListener = adapter2.longClickListener;
        Intrinsics.checkNotNull(onItemLongClickListener);
        onItemLongClickListener.onItemLongClick(null, v, position2, adapter2.getItemId(position2));
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // Restores scale 1.0 using the same target and duration that ScaleTouchListener uses on
        // release.
        v.animate().setDuration(80).scaleX(1.0f).scaleY(1.0f).start();
        // Returning true consumes the long press, so the view does not also deliver a click for
        // it.
        return true;
    }

    public ItemLongClickListener(ImageGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
