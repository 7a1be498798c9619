package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.activities.WorkSpaceActivity;

/**
 * Runnable that scrolls a workspace RecyclerView to the given position, or to the start when the position is -1.
 */
public final class WorkSpaceScrollToTopRunnable implements Runnable {

    public final WorkSpaceActivity activity;
    public final int position;

    public WorkSpaceScrollToTopRunnable(WorkSpaceActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        ((RecyclerView) activity.findCachedView(2131362783)).scrollToPosition(position == -1 ? 0 : position);
    }
}
