/*
 * Click listener for a reminder row. When AppConstants.utils.isClickAllowed() returns true, it
 * posts a DelayedEditDeleteRunnable on the row's itemView to run 62 ms later. The position is
 * fixed when the listener is created, so the runnable reports that captured position and never
 * re-reads it at click time.
 */
package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConstants;
import kotlin.jvm.internal.Intrinsics;

public final class DelayedHolderClickListener implements View.OnClickListener {
    public final ReminderAdapter.ReminderViewHolder holder;
    public final ReminderAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        ReminderAdapter.ReminderViewHolder reminderViewHolder = holder;
        ReminderAdapter reminderAdapter = adapter;
        int position = this.position;
        Intrinsics.checkNotNullParameter((RecyclerView.ViewHolder) reminderViewHolder, "$itemViewHolder");
        Intrinsics.checkNotNullParameter((Object) reminderAdapter, "this$0");
        // When isClickAllowed returns false the click is dropped completely and nothing is queued.
        if (AppConstants.utils.isClickAllowed()) {
            reminderViewHolder.itemView.postDelayed(new DelayedEditDeleteRunnable(reminderAdapter, view, position), 62L);
        }
    }

    public DelayedHolderClickListener(ReminderAdapter.ReminderViewHolder holder, ReminderAdapter adapter, int position) {
        this.holder = holder;
        this.adapter = adapter;
        this.position = position;
    }
}
