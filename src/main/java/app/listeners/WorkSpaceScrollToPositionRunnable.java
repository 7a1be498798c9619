/*
 * Scrolls a workspace RecyclerView to the position stored at construction. The value is passed
 * unchanged, with no mapping of -1 to 0 as in the other scroll runnables.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.activities.WorkSpaceActivity;

/**
 * Runnable for scrolling RecyclerView to specific position.
 */
public final class WorkSpaceScrollToPositionRunnable implements Runnable {

    public final WorkSpaceActivity activity;
    public final int position;

    public WorkSpaceScrollToPositionRunnable(WorkSpaceActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        ((RecyclerView) activity.findCachedView(2131362763)).scrollToPosition(position);
    }
}
