/*
 * Scrolls WorkSpaceActivity's recycler_view_panel list to the position given at construction. -1
 * is treated as the first item.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;

public final class ScrollToPositionRunnable implements Runnable {
    public final WorkSpaceActivity activity;
    public final int position;

    @Override
    public final void run() {
        WorkSpaceActivity workspaceActivity = activity;
        // A stored -1 becomes 0 below; any other value is passed to scrollToPosition as is.
        int currentPosition = position;
        int selectedIndex = WorkSpaceActivity.REQUEST_CODE;
        Intrinsics.checkNotNullParameter(workspaceActivity, "this$0");
        ((RecyclerView) workspaceActivity.findCachedView(R.id.recycler_view_panel)).scrollToPosition(currentPosition == -1 ? 0 : currentPosition);
    }

    public ScrollToPositionRunnable(WorkSpaceActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }
}
