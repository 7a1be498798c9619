/*
 * Refreshes the WorkSpaceActivity bottom panel adapter in one of two ways. Action 0 rebinds the
 * whole list with notifyDataSetChanged. Any other action only rebinds the item at position 3. Both
 * ways throw if bottomPanelAdapter has not been assigned yet.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.talrivo.activities.WorkSpaceActivity;

public final class WorkSpaceAdapterRunnable implements Runnable {
    public final WorkSpaceActivity activity;
    public final int tag;

    public WorkSpaceAdapterRunnable(final WorkSpaceActivity activity, final int action) {
        this.tag = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int EXPAND_TEXT_FIELD = 0;
        // Every non-zero action takes this narrower branch and refreshes only position 3.
        if (tag != EXPAND_TEXT_FIELD) {
            WorkSpaceActivity this$0 = activity;
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            RecyclerView.Adapter adapter = this$0.bottomPanelAdapter;
            if (adapter != null) {
                adapter.notifyItemChanged(3);
            } else {
                // This Kotlin helper always throws, so the throw null is never reached; posting
                // this runnable before the adapter exists fails here.
                Intrinsics.throwUninitializedPropertyAccessException("bottomPanelAdapter");
                throw null;
            }
        } else {
            WorkSpaceActivity this$0 = activity;
            final int DEFAULT_FLAG = WorkSpaceActivity.DEFAULT_FLAG;
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            RecyclerView.Adapter adapter = this$0.bottomPanelAdapter;
            if (adapter != null) {
                // Action 0 rebinds every item, which is needed when the panel's item count or
                // layout may have changed and not just one cell.
                adapter.notifyDataSetChanged();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("bottomPanelAdapter");
                // Same uninitialized-adapter failure as the other branch.
                throw null;
            }
        }
    }
}
