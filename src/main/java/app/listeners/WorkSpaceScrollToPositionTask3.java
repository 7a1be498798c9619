/*
 * Runnable that scrolls the workspace photo filter list to a position fixed at construction; its
 * run body is the same as WorkSpaceScrollToPositionTask's.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;

public final class WorkSpaceScrollToPositionTask3 implements Runnable {
    public final WorkSpaceActivity activity;
    public final int position;

    @Override
    public final void run() {
        WorkSpaceActivity workSpaceActivity = this.activity;
        int position = this.position;
        ((RecyclerView) workSpaceActivity.findCachedViewById(R.id.recyclerViewPhotoFilters)).scrollToPosition(position);
    }

    /**
     * position is stored once and read only when the task runs, so it must still be a valid index
     * for the list by then.
     */
    public WorkSpaceScrollToPositionTask3(WorkSpaceActivity workSpaceActivity, int position) {
        this.activity = workSpaceActivity;
        this.position = position;
    }
}
