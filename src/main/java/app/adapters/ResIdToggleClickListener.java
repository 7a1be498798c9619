/*
 * Handles a click on a bottom-panel row bound by BindItemRunnable. Only when the row's icon is
 * enabled does it report the click to the adapter's onItemClickListener, using the position as
 * both position and id. It then updates the adapter's selection. For the background-style item, it
 * also moves the icon to the next of three states and redraws the row.
 */
package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.R;

import kotlin.jvm.internal.Intrinsics;

public final class ResIdToggleClickListener implements View.OnClickListener {
    public final BottomPanelAdapter.BottomPanelHolder holder;
    public final BottomPanelAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        RecyclerView.ViewHolder holder = this.holder;
        BottomPanelAdapter bottomPanelAdapter = adapter;
        int index = position;
        Intrinsics.checkNotNullParameter(holder, "$itemViewHolder");
        Intrinsics.checkNotNullParameter((Object) bottomPanelAdapter, "this$0");
        // The icon's enabled flag was set during binding from bringSelection and deActivated, so a
        // disabled row does nothing even if a click reaches it.
        if (((AppCompatImageView) holder.itemView.findViewById(R.id.imageView)).isEnabled()) {
            AdapterView.OnItemClickListener onItemClickListener = bottomPanelAdapter.onItemClickListener;
            // onItemClickListener must be set, or checkNotNull fails before anything else happens.
            Intrinsics.checkNotNull(onItemClickListener);
            onItemClickListener.onItemClick(null, view, index, index);
            // Remove-background and outline items act without moving the selection; every other
            // item becomes the selected position.
            if (!Intrinsics.areEqual(bottomPanelAdapter.items.get(index).getName(), bottomPanelAdapter.activity.getString(R.string.remove_background)) && !Intrinsics.areEqual(bottomPanelAdapter.items.get(index).getName(), bottomPanelAdapter.activity.getString(R.string.outline))) {
                bottomPanelAdapter.setSelectedPosition(index);
            }
            if (Intrinsics.areEqual(bottomPanelAdapter.items.get(index).getName(), bottomPanelAdapter.activity.getString(R.string.background_style))) {
                int resId = bottomPanelAdapter.items.get(index).getResId();
                // Cycles on_off to on, on to only, and only back to on_off. An icon outside these
                // three keeps its resId, but the row is still redrawn.
                if (resId == R.drawable.ic_background_on_off) {
                    bottomPanelAdapter.items.get(index).setResId(R.drawable.ic_background_on);
                } else if (resId == R.drawable.ic_background_on) {
                    bottomPanelAdapter.items.get(index).setResId(R.drawable.ic_background_only);
                } else if (resId == R.drawable.ic_background_only) {
                    bottomPanelAdapter.items.get(index).setResId(R.drawable.ic_background_on_off);
                }
                // Rebinding the row is what makes the new resId reach its ImageView.
                bottomPanelAdapter.notifyItemChanged(index);
            }
        }
    }

    public ResIdToggleClickListener(BottomPanelAdapter.BottomPanelHolder holder, BottomPanelAdapter adapter, int position) {
        this.holder = holder;
        this.adapter = adapter;
        this.position = position;
    }
}
