/*
 * Scrolls WorkSpaceActivity's recycler_view_panel list to a stored position when run. A stored -1
 * is turned into 0, so "no position" scrolls to the first item.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;

public final class DelayedScrollRunnable implements Runnable {
    public final WorkSpaceActivity activity;
    public final int position;

    @Override
    public final void run() {
        WorkSpaceActivity workspaceActivity = activity;
        // Any value other than -1 is passed to scrollToPosition unchanged.
        int currentPosition = position;
        int selectedIndex = WorkSpaceActivity.REQUEST_CODE;
        Intrinsics.checkNotNullParameter(workspaceActivity, "this$0");
        ((RecyclerView) workspaceActivity.findCachedView(R.id.recycler_view_panel)).scrollToPosition(currentPosition == -1 ? 0 : currentPosition);
    }

    public DelayedScrollRunnable(WorkSpaceActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }
}
