/*
 * Delivers a reminder row's edit/delete click to the listener that
 * ReminderAdapter.getItemClickListener returns. It passes the clicked view and uses the row
 * position as both the position and the id argument. DelayedHolderClickListener creates it and
 * posts it.
 */
package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

public final class DelayedEditDeleteRunnable implements Runnable {
    public final ReminderAdapter reminderAdapter;
    public final View view;
    public final int position;

    @Override
    public final void run() {
        ReminderAdapter reminderAdapter = this.reminderAdapter;
        View view = this.view;
        int position = this.position;
        Intrinsics.checkNotNullParameter((Object) reminderAdapter, "this$0");
        AdapterView.OnItemClickListener onItemClickListener = reminderAdapter.getItemClickListener();
        // A null listener raises Kotlin's UninitializedPropertyAccessException instead of silently
        // dropping the click, so the listener must be set before any row is clicked.
        if (onItemClickListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onItemEditDeleteClickListener");
            throw null;
        }
        onItemClickListener.onItemClick(null, view, position, position);
    }

    public DelayedEditDeleteRunnable(ReminderAdapter reminderAdapter, View view, int position) {
        this.reminderAdapter = reminderAdapter;
        this.view = view;
        this.position = position;
    }
}
