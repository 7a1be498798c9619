/*
 * First step of placing a text sticker from stored ratios. It turns the width and height ratios
 * into pixels, using ImageFiles.startOffset as the canvas width and endOffset as the canvas
 * height. It can also translate the sticker, and then it posts a StickerScaleTask that scales the
 * sticker to those pixel sizes. The translation always comes before the scaling because the steps
 * run as separate posts on the sticker view.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Matrix;

import app.data.ImageFiles;
import app.sticker.TextSticker;

import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.views.sticker.TextStickerView;

public final class StickerTransformTask implements Runnable {
    public final double widthRatio;
    public final double heightRatio;
    public final boolean centerSticker;
    public final double posX;
    public final double posY;
    public final TextSticker drawableSticker;
    public final TextStickerView stickerView;
    public final float angle;
    public final WorkSpaceActivity activity;
    public final boolean refreshRequired;
    public final boolean animate;
    public final int index;

    @Override
    public final void run() {
        final double nScaleWidth = this.widthRatio;
        final double nScaleHeight = this.heightRatio;
        final boolean nCenterFace = this.centerSticker;
        final double cPosX = this.posX;
        final double cPosY = this.posY;
        final TextSticker drwSticker = this.drawableSticker;
        final TextStickerView textStickerView = this.stickerView;
        final float rotationAngle = this.angle;
        final WorkSpaceActivity workspace = this.activity;
        final boolean is_overlay_item = this.refreshRequired;
        final boolean nDrawBorder = this.animate;
        final int pos = this.index;
        final int flag = WorkSpaceActivity.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(drwSticker, "$drawableSticker");
        Intrinsics.checkNotNullParameter(textStickerView, "$stickerView");
        Intrinsics.checkNotNullParameter(workspace, "this$0");
        // A ratio of 0.5 on a canvas 1000 wide gives a target width of 500.
        final double scaledStickerWidth = nScaleWidth * ImageFiles.startOffset;
        final double scaledStickerHeight = nScaleHeight * ImageFiles.endOffset;
        double relativePosX;
        double relativePosY;
        // Translation happens only when centerSticker is true. Otherwise the sticker is only
        // scaled.
        if (nCenterFace) {
            // Example with startOffset 1000, endOffset 800, posX 0.2, posY 0.1, width ratio 0.5
            // and height ratio 0.25: width is 500 and height is 200. x is 200 + 250 - 500 = -50
            // and y is 80 + 100 - 400 = -220, the offset of the box's center from the canvas
            // center.
            relativePosX = (cPosX * ImageFiles.startOffset);
            relativePosY = (cPosY * ImageFiles.endOffset) + scaledStickerHeight / 2;
            relativePosX += scaledStickerWidth / 2;
            relativePosX -= (ImageFiles.startOffset) / 2;
            relativePosY -= (ImageFiles.endOffset) / 2;

            final Matrix trfm = new Matrix();
            trfm.set(drwSticker.matrix);
            trfm.postTranslate((float) relativePosX, (float) relativePosY);
            drwSticker.matrix.set(trfm);
        }
        // refreshRequired and animate fill StickerScaleTask's showIcons and showBorder parameters.
        textStickerView.post(new StickerScaleTask(scaledStickerWidth, drwSticker, scaledStickerHeight, textStickerView, rotationAngle, workspace, is_overlay_item, nDrawBorder, pos));
    }

    /**
     * is_overlay_item is stored as refreshRequired and showBorder as animate, and both are passed
     * on in that order.
     */
    public StickerTransformTask(final double nScaleWidth, final double nScaleHeight, final boolean nCenterFace, final double cPosX, final double cPosY, final TextSticker drwSticker, final TextStickerView stickerView, final float rotationAngle, final WorkSpaceActivity workspace, final boolean is_overlay_item, final boolean showBorder, final int selectedIndex) {
        this.widthRatio = nScaleWidth;
        this.heightRatio = nScaleHeight;
        this.centerSticker = nCenterFace;
        this.posX = cPosX;
        this.posY = cPosY;
        this.drawableSticker = drwSticker;
        this.stickerView = stickerView;
        this.angle = rotationAngle;
        this.activity = workspace;
        this.refreshRequired = is_overlay_item;
        this.animate = showBorder;
        this.index = selectedIndex;
    }
}
