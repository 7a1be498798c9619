/*
 * Scrolls a workspace recycler view to the position held in a ScrollHolder. The position is read
 * when run, not when the runnable is built, so later changes to the holder take effect.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.activities.WorkSpaceActivity;

public final class WorkSpaceScrollRunnable implements Runnable {
    public final WorkSpaceActivity activity;
    public final WorkSpaceActivity.ScrollHolder holder;

    public WorkSpaceScrollRunnable(WorkSpaceActivity workSpaceActivity, WorkSpaceActivity.ScrollHolder scrollHolder) {
        this.activity = workSpaceActivity;
        this.holder = scrollHolder;
    }

    @Override
    public final void run() {
        WorkSpaceActivity activity = this.activity;
        WorkSpaceActivity.ScrollHolder holder = this.holder;
        // When the lookup returns null nothing happens. Otherwise the view is looked up again and
        // scrolled to holder.position.
        if ((RecyclerView) activity.getCachedView(2131362774) != null) {
            ((RecyclerView) activity.getCachedView(2131362774)).scrollToPosition(holder.position);
        }
    }
}
