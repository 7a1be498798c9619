/*
 * Scrolls a cached workspace recycler view back to its first item when run.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.activities.WorkSpaceActivity;

public final class WorkSpaceScrollToStartRunnable implements Runnable {
    public final WorkSpaceActivity activity;

    public WorkSpaceScrollToStartRunnable(WorkSpaceActivity workSpaceActivity) {
        this.activity = workSpaceActivity;
    }

    @Override
    public final void run() {
        WorkSpaceActivity workSpaceActivity = this.activity;
        // This lookup has no null check, unlike the other scroll runnables, so the view must exist
        // when this runs.
        RecyclerView recyclerView = (RecyclerView)workSpaceActivity.getCachedView(2131362778);
        recyclerView.scrollToPosition(0);
    }
}
