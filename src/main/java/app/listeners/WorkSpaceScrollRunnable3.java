/*
 * Applies the same range checks on sticker index and font position as
 * WorkSpaceDelayedScrollRunnable. It differs in posting a ScrollToPositionRunnable for the font
 * position to the fonts RecyclerView, rather than wrapping the position in a ScrollHolder2.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;

public final class WorkSpaceScrollRunnable3 implements Runnable {

    public final int index;
    public final WorkSpaceActivity activity;
    public final int position;

    public WorkSpaceScrollRunnable3(int index, WorkSpaceActivity activity, int position) {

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
            // When either value is out of range, nothing is posted and the fonts list keeps its
            // current position.
            if (itemIndex >= 0 && itemIndex < workSpace.stickerList.size() && fontPosition < workSpace.fontTables.size()) {
                ((RecyclerView) workSpace.findCachedView(R.id.recyclerFonts))
                        .post(new ScrollToPositionRunnable(workSpace, fontPosition));
            }

    }
}
