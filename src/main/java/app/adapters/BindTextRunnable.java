/*
 * Deferred bind for one ColorAdapter3 row. When run, it shows the color entry's name and selected
 * state in the row's title and installs a DelayedRowClickListener for the position it captured at
 * construction.
 */
package app.adapters;

import androidx.appcompat.widget.AppCompatTextView;

import com.talrivo.R;

import kotlin.jvm.internal.Intrinsics;

public final class BindTextRunnable implements Runnable {
    public final int position;
    public final ColorAdapter3 adapter;
    public final ColorAdapter3.ColorViewHolder holder;

    @Override
    public final void run() {
        int i = position;
        ColorAdapter3 colorAdapter3 = adapter;
        ColorAdapter3.ColorViewHolder colorViewHolder = holder;
        Intrinsics.checkNotNullParameter((Object) colorAdapter3, "this$0");
        Intrinsics.checkNotNullParameter(colorViewHolder, "$itemViewHolder");
        // Does nothing when the position is -1 or no longer below colors.size(), which keeps
        // colors.get(i) from throwing if the list has shrunk since construction.
        if (i != -1 && i < colorAdapter3.colors.size()) {
            ((AppCompatTextView) colorViewHolder.itemView.findViewById(R.id.textViewColorName)).setText(colorAdapter3.colors.get(i).getName());
            ((AppCompatTextView) colorViewHolder.itemView.findViewById(R.id.textViewColorName)).setSelected(colorAdapter3.colors.get(i).isSelected());
            colorViewHolder.itemView.setOnClickListener(new DelayedRowClickListener(colorViewHolder, colorAdapter3, i));
        }
    }

    public BindTextRunnable(int position, ColorAdapter3 adapter, ColorAdapter3.ColorViewHolder holder) {
        this.position = position;
        this.adapter = adapter;
        this.holder = holder;
    }
}
