/*
 * Runnable that jumps one of the workspace's recycler lists to a stored position: kind 0 scrolls
 * the background list and any other kind the gradient list.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;

public final class ScrollRecyclerRunnable implements Runnable {
    public final WorkSpaceActivity activity;
    public final int kind;
    public final int position;

    /**
     * The constructor takes (activity, position, kind), so callers must pass the position before
     * the kind even though kind is assigned first.
     */
    public ScrollRecyclerRunnable(WorkSpaceActivity workSpaceActivity, int i, int i2) {
        this.kind = i2;
        this.activity = workSpaceActivity;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                WorkSpaceActivity workSpaceActivity = this.activity;
                int i = this.position;
                int i2 = WorkSpaceActivity.DEFAULT_FLAG;
                ((RecyclerView) workSpaceActivity.findCachedView(R.id.backgroundRecyclerView)).scrollToPosition(i);
                return;
            default:
                WorkSpaceActivity workSpaceActivity2 = this.activity;
                int i3 = this.position;
                ((RecyclerView) workSpaceActivity2.findCachedView(R.id.gradientRecyclerView)).scrollToPosition(i3);
                return;
        }
    }
}
