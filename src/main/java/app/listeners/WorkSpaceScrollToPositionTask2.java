/*
 * Runnable that scrolls a workspace list to a position fixed at construction, changing -1 to 0
 * first.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.activities.WorkSpaceActivity;

public final class WorkSpaceScrollToPositionTask2 implements Runnable {
    public final WorkSpaceActivity activity;
    public final int position;

    @Override
    public final void run() {
        WorkSpaceActivity workSpaceActivity = this.activity;
        int position = this.position;
        // Only -1 is changed: position -1 scrolls to index 0, while -2 would be passed to
        // scrollToPosition unchanged.
        if (position == -1) {
            position = 0;
        }
        ((RecyclerView) workSpaceActivity.findCachedViewById(2131362783)).scrollToPosition(position);
    }

    public WorkSpaceScrollToPositionTask2(WorkSpaceActivity workSpaceActivity, int position) {
        this.activity = workSpaceActivity;
        this.position = position;
    }
}
