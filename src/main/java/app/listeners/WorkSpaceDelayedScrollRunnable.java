/*
 * Deferred step that checks, when it runs, that the sticker index lies inside the workspace's
 * sticker list and the font position is below its font table count. Only then does it post a
 * scroll of the fonts RecyclerView, wrapped in a ScrollHolder2. Out-of-range values make it do
 * nothing.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;

public final class WorkSpaceDelayedScrollRunnable implements Runnable {

    public final int index;
    public final WorkSpaceActivity activity;
    public final int position;

    public WorkSpaceDelayedScrollRunnable(int index, WorkSpaceActivity activity, int position) {

        this.index = index;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
            int itemIndex = this.index;
            WorkSpaceActivity workSpace = this.activity;
            int fontPosition = this.position;
            int defaultFlag = WorkSpaceActivity.DEFAULT_FLAG;
            // The sizes are read at run time, so a sticker removed between posting and running
            // cancels the scroll.
            if (itemIndex >= 0 && itemIndex < workSpace.stickerList.size() && fontPosition < workSpace.fontTables.size()) {

                ((RecyclerView) workSpace.findCachedView(R.id.recyclerFonts))
                        .post(new WorkSpaceScrollRunnable2(workSpace, new WorkSpaceActivity.ScrollHolder2(fontPosition)));
            }

    }
}
