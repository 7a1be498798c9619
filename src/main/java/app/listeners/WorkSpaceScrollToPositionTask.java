/*
 * Runnable that scrolls the workspace photo filter list to a position fixed at construction.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;

public final class WorkSpaceScrollToPositionTask implements Runnable {
    public final WorkSpaceActivity activity;
    public final int position;

    @Override
    public final void run() {
        WorkSpaceActivity workSpaceActivity = this.activity;
        int position = this.position;
        ((RecyclerView) workSpaceActivity.findCachedViewById(R.id.recyclerViewPhotoFilters)).scrollToPosition(position);
    }

    /**
     * position is stored once and never changes, so the caller must pass an index that is valid
     * for the list when the task runs.
     */
    public WorkSpaceScrollToPositionTask(WorkSpaceActivity workSpaceActivity, int position) {
        this.activity = workSpaceActivity;
        this.position = position;
    }
}
