/*
 * Scrolls a workspace recycler view to the position held in a ScrollHolder2. The position is read
 * when run, not when the runnable is built, so later changes to the holder take effect.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.activities.WorkSpaceActivity;

public final class WorkSpaceScrollRunnable2 implements Runnable {
    public final WorkSpaceActivity activity;
    public final WorkSpaceActivity.ScrollHolder2 holder;

    public WorkSpaceScrollRunnable2(WorkSpaceActivity workSpaceActivity, WorkSpaceActivity.ScrollHolder2 scrollHolder2) {
        this.activity = workSpaceActivity;
        this.holder = scrollHolder2;
    }

    @Override
    public final void run() {
        WorkSpaceActivity activity = this.activity;
        WorkSpaceActivity.ScrollHolder2 holder = this.holder;
        // When the lookup returns null nothing happens. Otherwise the view is looked up again and
        // scrolled to holder.position.
        if ((RecyclerView) activity.getCachedView(2131362774) != null) {
            ((RecyclerView) activity.getCachedView(2131362774)).scrollToPosition(holder.position);
        }
    }
}
