/*
 * Updates the bring-forward markers in WorkSpaceActivity's bottom panel. The selected item gets 0
 * or -1, the previous item is cleared, and then the whole panel redraws.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.views.sticker.TextStickerView;

public final class StickerBringForwardRunnable implements Runnable {
    public final WorkSpaceActivity activity;
    public final int selectIndex;
    public final int next;
    public final int previousBringPosition;

    public StickerBringForwardRunnable(WorkSpaceActivity activity, int selectIndex, int next, int previousBringPosition) {
        this.activity = activity;
        this.selectIndex = selectIndex;
        this.next = next;
        this.previousBringPosition = previousBringPosition;
    }

    @Override
    public final void run() {
        int flag = WorkSpaceActivity.DEFAULT_FLAG;
        // 0 when next + 1 reaches the last index. With 4 stickers, next 2 gives 3 >= 3 and so 0,
        // while next 1 gives 2 >= 3, which is false, and so -1.
        this.activity.bottomPanelItems.get(this.selectIndex).setBringSelection(this.next + 1 >= ((TextStickerView) this.activity.findViewCached(R.id.textStickerView)).getStickerCount() - 1 ? 0 : -1);
        // This runs second, so when previousBringPosition equals selectIndex that item ends at -1.
        this.activity.bottomPanelItems.get(this.previousBringPosition).setBringSelection(-1);
        RecyclerView.Adapter adapter = this.activity.bottomPanelAdapter;
        // The whole data set is refreshed because two items may have changed.
        adapter.notifyDataSetChanged();
    }
}
