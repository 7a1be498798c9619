/*
 * Adds a prepared TextSticker to WorkSpaceActivity's TextStickerView, first tagging the view with
 * the sticker's createdAt value.
 */
package app.listeners;

import app.sticker.Sticker;
import app.sticker.TextSticker;
import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.views.sticker.TextStickerView;

public final class StickerAddRunnable implements Runnable {
    public final WorkSpaceActivity activity;
    public final TextSticker newSticker;

    public StickerAddRunnable(WorkSpaceActivity activity, TextSticker newSticker) {
        this.activity = activity;
        this.newSticker = newSticker;
    }

    @Override
    public final void run() {
        WorkSpaceActivity activity = this.activity;
        Sticker sticker = this.newSticker;
        int flag = WorkSpaceActivity.DEFAULT_FLAG;
        ((TextStickerView) activity.findViewCached(R.id.textStickerView)).setStickerId(sticker.createdAt);
        ((TextStickerView) activity.findViewCached(R.id.textStickerView)).addSticker(sticker);
    }
}
