/*
 * Refreshes the item at position 3 of the WorkSpaceActivity bottom panel adapter when posted. The
 * action code picks one of two branches, and both do the same thing: null-check the activity, read
 * bottomPanelAdapter, and call notifyItemChanged(3) on it.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.talrivo.activities.WorkSpaceActivity;

public final class BottomPanelRunnable implements Runnable {
    public final WorkSpaceActivity activity;
    public final int tag;

    public BottomPanelRunnable(final WorkSpaceActivity activity, final int action) {
        this.tag = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int ACTION_ONE = 0;
        // Both a non-zero action and action 0 end in notifyItemChanged(3), so the action value
        // does not change what is refreshed.
        if (tag != ACTION_ONE) {
            WorkSpaceActivity this$0 = activity;
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            RecyclerView.Adapter adapter = this$0.bottomPanelAdapter;
            if (adapter != null) {
                adapter.notifyItemChanged(3);
            } else {
                // If bottomPanelAdapter has not been assigned yet, this Kotlin helper always
                // throws, so the throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("bottomPanelAdapter");
                throw null;
            }
        } else {
            WorkSpaceActivity this$0 = activity;
            final int DEFAULT_FLAG = WorkSpaceActivity.DEFAULT_FLAG;
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            RecyclerView.Adapter adapter = this$0.bottomPanelAdapter;
            if (adapter != null) {
                adapter.notifyItemChanged(3);
            } else {
                // Same as the branch above: run fails here if the adapter has not been assigned
                // yet.
                Intrinsics.throwUninitializedPropertyAccessException("bottomPanelAdapter");
                throw null;
            }
        }
    }
}
