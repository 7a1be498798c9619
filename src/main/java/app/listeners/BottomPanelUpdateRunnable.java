/*
 * Moves the bottom-panel selection marker in a WorkSpaceActivity: clears it on the item at
 * position, sets it on the item at otherPosition, then rebinds the whole panel through its
 * adapter.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.activities.WorkSpaceActivity;
import kotlin.jvm.internal.Intrinsics;

public final class BottomPanelUpdateRunnable implements Runnable {
    public final WorkSpaceActivity activity;
    public final int position;
    public final int otherPosition;
    public final int lastIndex;

    public BottomPanelUpdateRunnable(WorkSpaceActivity workSpaceActivity, int i1, int i2, int i3) {
        this.activity = workSpaceActivity;
        this.position = i1;
        this.otherPosition = i2;
        this.lastIndex = i3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WorkSpaceActivity workSpaceActivity = this.activity;
        int i1 = this.position;
        int i2 = this.otherPosition;
        int i3 = this.lastIndex;
        int i4 = WorkSpaceActivity.requestCode;
        Intrinsics.checkNotNullParameter(workSpaceActivity, "this$0");
        workSpaceActivity.bottomPanelItems.get(i1).setBringSelection(-1);
        // Example: lastIndex 1 gives 0 <= 0, so the item gets 0; lastIndex 3 gives 2, so it gets
        // -1 like the cleared item. If position equals otherPosition, this second call wins.
        workSpaceActivity.bottomPanelItems.get(i2).setBringSelection(i3 - 1 <= 0 ? 0 : -1);
        RecyclerView.Adapter<?> adapter = workSpaceActivity.bottomPanelAdapter;
        // bottomPanelAdapter must be set before this runs; when it is null the run ends with an
        // uninitialized-property exception and nothing is redrawn.
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomPanelAdapter");
            throw null;
        }
        adapter.notifyDataSetChanged();
    }
}
