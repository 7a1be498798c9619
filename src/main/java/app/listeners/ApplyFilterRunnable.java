/*
 * Runnable that applies the filter at a stored list position to the text sticker currently
 * selected in the workspace, by starting the activity's inner TextFilterTask with the lower-cased
 * filter name, that sticker and the position.
 */
package app.listeners;

import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.FilterItem;
import com.talrivo.views.sticker.TextStickerView;

import app.sticker.Sticker;
import app.sticker.TextSticker;

import java.util.ArrayList;

public final class ApplyFilterRunnable implements Runnable {
    public final WorkSpaceActivity activity;
    public final int position;

    public ApplyFilterRunnable(WorkSpaceActivity workSpaceActivity, int i) {
        this.activity = workSpaceActivity;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WorkSpaceActivity workSpaceActivity = this.activity;
        int i = this.position;
        int i2 = WorkSpaceActivity.DEFAULT_FLAG;
        ArrayList<FilterItem> arrayList = workSpaceActivity.filterItems;
        // position must lie inside filterItems or get throws IndexOutOfBoundsException.
        String lowerCase = arrayList.get(i).getFilterName().toLowerCase();
        // The current sticker is cast to TextSticker, so any other sticker type selected here
        // throws ClassCastException.
        Sticker currentSticker = ((TextStickerView) workSpaceActivity.findCachedView(R.id.textStickerView)).getCurrentSticker();
        workSpaceActivity.new TextFilterTask(lowerCase, (TextSticker) currentSticker, i).execute(new Void[0]);
    }
}
