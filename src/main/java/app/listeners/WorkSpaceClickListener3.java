/*
 * Handles two click actions on WorkSpaceActivity. Action 0 clears the current selection: it closes
 * the sub-panel, sets the element type to NONE and the selected image index to -1, clears the text
 * sticker and current template, and then calls handleBackNavigation. Any other action rotates the
 * background image 90 degrees. It moves the view's stored angle one step through 0, 90, 180, 270
 * and back to 0, and replaces the shown bitmap with a rotated copy. Selection state is shared with
 * the rest of the editor through the EditorState and ImageFiles singletons.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.data.EditorState;
import app.data.ImageFiles;
import app.imageedit.StickerLayout;
import kotlin.jvm.internal.Intrinsics;
import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.ElementType;
import com.talrivo.pojos.SubPanelType;
import com.talrivo.views.BGImageView;
import com.talrivo.views.sticker.TextStickerView;

import java.util.Objects;

public final class WorkSpaceClickListener3 implements View.OnClickListener {
    public final WorkSpaceActivity activity;
    public final int tag;

    public WorkSpaceClickListener3(WorkSpaceActivity activity, int action) {
        this.tag = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (tag) {
            case 0: {
                WorkSpaceActivity this$0 = activity;
                final int DEFAULT_FLAG = WorkSpaceActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Selection is cleared in EditorState, ImageFiles and the sticker view before
                // handleBackNavigation runs, so that method sees no element, image or template
                // selected.
                this$0.switchSubPanel(SubPanelType.NONE);
                EditorState.INSTANCE.setElementType(ElementType.NONE);
                ImageFiles imageFiles = ImageFiles.INSTANCE;
                // -1 is the index used here for no selected image, and the same value is passed to
                // refreshSelectedColor and showPanelDefault below.
                ImageFiles.selectedIndex = -1;
                WorkSpaceActivity.refreshSelectedColor(this$0, -1);
                WorkSpaceActivity.showPanelDefault(this$0, -1, false, false, 30);
                // The loop only checks that each sticker entry is non-null; a null entry throws
                // NullPointerException before the text sticker and template are cleared.
                for (StickerLayout stickerFragment : this$0.stickerList) {
                    Objects.requireNonNull(stickerFragment);
                }
                ((TextStickerView) this$0.findViewCached(R.id.textStickerView)).setCurrentSticker(null);
                EditorState editor = EditorState.INSTANCE;
                EditorState.currentTemplate = null;
                // handleBackNavigation runs last, after all selection state above has been reset.
                this$0.handleBackNavigation();
                return;
            }
            default: {
                WorkSpaceActivity this$0 = activity;
                final int DEFAULT_FLAG = WorkSpaceActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                ImageView imageView = this$0.backgroundView;
                // Rotation happens only when a background view exists and shows a BitmapDrawable;
                // otherwise the click returns with no change.
                if (imageView != null && imageView.getDrawable() != null) {
                    ImageView imageView2 = this$0.backgroundView;
                    Intrinsics.checkNotNull(imageView2);
                    if (imageView2.getDrawable() instanceof BitmapDrawable) {
                        try {
                            try {
                                ImageView imageView3 = this$0.backgroundView;
                                Intrinsics.checkNotNull(imageView3);
                                Drawable drawable = imageView3.getDrawable();
                                Intrinsics.checkNotNull(drawable);
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                                // The displayed bitmap is copied as RGB_565, which has no alpha
                                // and uses 2 bytes per pixel. The copy, not the shown bitmap, is
                                // rotated and then recycled.
                                Bitmap originalBitmap = bitmapDrawable.getBitmap().copy(Bitmap.Config.RGB_565, false);
                                // break leaves the switch, so a missing view or failed copy ends
                                // the click with no change to the angle or image.
                                if (this$0.backgroundView == null || originalBitmap == null) break;
                                float currentDegree = this$0.backgroundView.getRotationAngle();
                                // Floats are compared exactly. 90 becomes 180, 180 becomes 270,
                                // 270 becomes 0, and any other value, including 0, becomes 90.
                                if (currentDegree == 90.0f) {
                                    BGImageView bgImageView = this$0.backgroundView;
                                    Intrinsics.checkNotNull(bgImageView);
                                    bgImageView.setRotationAngle(180.0f);
                                } else if (currentDegree == 180.0f) {
                                    BGImageView bgImageView2 = this$0.backgroundView;
                                    Intrinsics.checkNotNull(bgImageView2);
                                    bgImageView2.setRotationAngle(270.0f);
                                } else if (currentDegree == 270.0f) {
                                    BGImageView bgImageView3 = this$0.backgroundView;
                                    Intrinsics.checkNotNull(bgImageView3);
                                    bgImageView3.setRotationAngle(0.0f);
                                } else {
                                    BGImageView bgImageView4 = this$0.backgroundView;
                                    Intrinsics.checkNotNull(bgImageView4);
                                    bgImageView4.setRotationAngle(90.0f);
                                }
                                View bgView = this$0.backgroundView;
                                Intrinsics.checkNotNull(bgView);
                                float pivotX = (float) bgView.getWidth() / 2.0f;
                                View bgView2 = this$0.backgroundView;
                                Intrinsics.checkNotNull(bgView2);
                                float pivotY = (float) bgView2.getHeight() / 2.0f;
                                Matrix matrix = new Matrix();
                                // Each click rotates the pixels by another 90 degrees whatever the
                                // stored angle is, so the bitmap and the angle stay in step.
                                matrix.postRotate(90.0f, pivotX, pivotY);
                                // With a 90 degree matrix, width and height swap; for example, a
                                // 400×300 copy becomes 300×400.
                                Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                                // With a rotating matrix, createBitmap returns a new bitmap, so
                                // recycling the copy here frees it without touching the rotated
                                // result.
                                if (!originalBitmap.isRecycled()) {
                                    originalBitmap.recycle();
                                }
                                Intrinsics.checkNotNullExpressionValue(rotatedBitmap, "newBitmap");
                                if (this$0.backgroundView != null) {
                                    BGImageView bgImageView5 = this$0.backgroundView;
                                    bgImageView5.setImageBitmap(rotatedBitmap);
                                }
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        } finally {
                        }
                        return;
                    } else {
                        return;
                    }
                }
                return;
            }
        }
    }
}
