/*
 * Runnable that scrolls the workspace photo filter list to the position held in a ScrollTarget. It
 * is built to be posted and run later.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;

public final class WorkSpaceScrollToHolderTask implements Runnable {
    public final WorkSpaceActivity activity;
    public final WorkSpaceActivity.ScrollTarget holder;

    @Override
    public final void run() {
        WorkSpaceActivity workSpaceActivity = this.activity;
        WorkSpaceActivity.ScrollTarget holder = this.holder;
        // If the list view is not found the task does nothing. holder.position is read when the
        // task runs, not when it is built, so a change to the holder before then takes effect.
        if (((RecyclerView) workSpaceActivity.findCachedViewById(R.id.recyclerViewPhotoFilters)) != null) {
            ((RecyclerView) workSpaceActivity.findCachedViewById(R.id.recyclerViewPhotoFilters)).scrollToPosition(holder.position);
        }
    }

    public WorkSpaceScrollToHolderTask(WorkSpaceActivity workSpaceActivity, WorkSpaceActivity.ScrollTarget scrollTarget) {
        this.activity = workSpaceActivity;
        this.holder = scrollTarget;
    }
}
