/*
 * Once the workspace has a maskView, posts a WorkSpaceScrollToPositionTask3 for the stored
 * position onto the stickers RecyclerView's message queue. The scroll itself therefore runs later,
 * after that view's pending work.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;

public final class PostScrollRunnable implements Runnable {
    public final WorkSpaceActivity activity;
    public final int position;

    public PostScrollRunnable(WorkSpaceActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        WorkSpaceActivity this$0 = activity;
        int pos = position;
        final int DEFAULT_FLAG = WorkSpaceActivity.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A position of -1 is skipped, and so is any call made before maskView exists; in both
        // cases nothing is posted.
        if (this$0.maskView != null && pos != -1) {
            RecyclerView stickerRecycler = (RecyclerView) this$0.findViewCached(R.id.recyclerViewStickers);
            stickerRecycler.post(new WorkSpaceScrollToPositionTask3(this$0, pos));
        }
    }
}
