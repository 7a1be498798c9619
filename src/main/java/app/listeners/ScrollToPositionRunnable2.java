/*
 * Smooth-scrolls the workspace stickers RecyclerView to the position stored at construction.
 * Nothing else is changed.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;

public final class ScrollToPositionRunnable2 implements Runnable {
    public final WorkSpaceActivity activity;
    public final int position;

    public ScrollToPositionRunnable2(WorkSpaceActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        WorkSpaceActivity this$0 = activity;
        // Unlike the maskView-guarded scroll runnable, this one has no condition: whatever
        // position was stored is scrolled to.
        int pos = position;
        final int DEFAULT_FLAG = WorkSpaceActivity.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ((RecyclerView) this$0.findViewCached(R.id.recyclerViewStickers)).smoothScrollToPosition(pos);
    }
}
