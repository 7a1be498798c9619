/*
 * Second step of placing a text sticker. It rescales the sticker's matrix about its center so the
 * scaled size reaches the target width and height. It then posts a StickerUpdateTask to the
 * sticker view with the angle, the two flags and the index.
 */
package app.listeners;

import android.graphics.Matrix;

import app.sticker.TextSticker;

import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.views.sticker.TextStickerView;

public final class StickerScaleTask implements Runnable {
    public final double scaleX;
    public final TextSticker drawableSticker;
    public final double scaleY;
    public final TextStickerView stickerView;
    public final float angle;
    public final WorkSpaceActivity activity;
    public final boolean showIcons;
    public final boolean showBorder;
    public final int index;

    @Override
    public final void run() {
        // The factor is target size divided by current size. A target of 300 with a scaled width
        // of 150 gives 2.0, which doubles the width.
        final double scaleX0 = this.scaleX / this.drawableSticker.getScaledWidth();
        final double scaleY0 = this.scaleY / this.drawableSticker.getScaledHeight();
        final Matrix stickerMat = new Matrix();
        // The scale is applied after the existing transform and written back, so earlier
        // translation and rotation are kept.
        stickerMat.set(this.drawableSticker.matrix);

        // The center is read before the scale is applied, so the sticker grows or shrinks around
        // the point it is at now.
        stickerMat.postScale((float)scaleX0, (float)scaleY0, this.drawableSticker.getCenter().x, this.drawableSticker.getCenter().y);
        this.drawableSticker.matrix.set(stickerMat);
        // The sticker is cast to DrawableSticker, so the TextSticker passed in must also be one.
        final Runnable updateTask = new StickerUpdateTask(this.angle, (com.talrivo.views.sticker.DrawableSticker) this.drawableSticker, this.activity, this.stickerView, this.showIcons, this.showBorder, this.index);
        // Posting queues the update behind work already pending on the view's message queue.
        this.stickerView.post(updateTask);
    }

    public StickerScaleTask(final double scaleX, final TextSticker text_sticker, final double scaleY, final TextStickerView stickerView, final float angle, final WorkSpaceActivity workspace, final boolean showIcons, final boolean showBorder, final int index) {
        this.scaleX = scaleX;
        this.drawableSticker = text_sticker;
        this.scaleY = scaleY;
        this.stickerView = stickerView;
        this.angle = angle;
        this.activity = workspace;
        this.showIcons = showIcons;
        this.showBorder = showBorder;
        this.index = index;
    }
}
