/*
 * Runnable that scrolls the workspace color list to a stored position without animation.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;

public final class ScrollToPositionRunnable3 implements Runnable {
    public final WorkSpaceActivity activity;
    public final int position;

    public ScrollToPositionRunnable3(WorkSpaceActivity workSpaceActivity, int i) {
        this.activity = workSpaceActivity;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WorkSpaceActivity workSpaceActivity = this.activity;
        int i = this.position;
        ((RecyclerView) workSpaceActivity.findCachedView(R.id.colorRecyclerView)).scrollToPosition(i == -1 ? 0 : i);
    }
}
