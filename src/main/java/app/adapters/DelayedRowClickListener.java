/*
 * Click listener that BindTextRunnable installs on each ColorAdapter3 row. Instead of acting at
 * once, it wraps the adapter, position and clicked view in a DelayedPositionRunnable and schedules
 * it on the row's constraintLayoutMain view. The position is captured at bind time, and the
 * runnable checks it again against the colors list when it finally runs.
 */
package app.adapters;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talrivo.R;

import java.util.WeakHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class DelayedRowClickListener implements View.OnClickListener {
    public final ColorAdapter3.ColorViewHolder holder;
    public final ColorAdapter3 adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        ColorAdapter3.ColorViewHolder colorViewHolder = holder;
        ColorAdapter3 colorAdapter3 = adapter;
        int position = this.position;
        Intrinsics.checkNotNullParameter((Object) colorViewHolder, "$itemViewHolder");
        Intrinsics.checkNotNullParameter((Object) colorAdapter3, "this$0");
        // The row layout must contain constraintLayoutMain, because the delayed post is made on
        // this view and a null result would fail there.
        ConstraintLayout layout = (ConstraintLayout) colorViewHolder.itemView.findViewById(R.id.constraintLayoutMain);
        DelayedPositionRunnable clickRunnable = new DelayedPositionRunnable(colorAdapter3, position, view);
        // runs the click on the next animation frame after 100 ms
        androidx.core.view.ViewCompat.postOnAnimationDelayed(layout, clickRunnable, 100L);
    }

    public DelayedRowClickListener(ColorAdapter3.ColorViewHolder holder, ColorAdapter3 adapter, int position) {
        this.holder = holder;
        this.adapter = adapter;
        this.position = position;
    }
}
