/*
 * Click handler for WorkSpaceActivity with two behaviours, chosen by kind. Kind 0 drops every
 * active selection, makes the background image the edited element and syncs the flip buttons to
 * it. Any other value toggles vertical flip on the image layer at ImageFiles.selectedIndex and
 * refreshes the flip-Y button. Both branches write shared state in the ImageFiles and EditorState
 * singletons as well as the activity's fields.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.ElementType;
import com.talrivo.pojos.SubPanelType;
import com.talrivo.views.BGImageView;
import com.talrivo.views.sticker.TextStickerView;
import app.data.EditorState;
import app.data.ImageFiles;

public final class ResetPanelClickListener implements View.OnClickListener {
    public final int kind;
    public final WorkSpaceActivity activity;

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                WorkSpaceActivity activity = this.activity;
                int k1 = WorkSpaceActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) activity.findCachedView(R.id.layoutFontStyle);
                Intrinsics.checkNotNullExpressionValue(linearLayoutCompat, "layoutFontStyle");
                // Selects the font-style option and shows the current font options.
                activity.selectOption(linearLayoutCompat);
                ((LinearLayout) activity.findCachedView(R.id.layoutCurrentFontOptions)).setVisibility(View.VISIBLE);
                ImageFiles imageFiles = ImageFiles.INSTANCE;
                // -1 means that no image layer is selected; the other branch checks for this value
                // before flipping.
                ImageFiles.selectedIndex = -1;
                ((TextStickerView) activity.findCachedView(R.id.textStickerView)).setCurrentSticker(null);
                activity.clearStickerSelection();
                ((RelativeLayout) activity.findCachedView(R.id.workspace_container)).setLayoutParams(((BGImageView) activity.findCachedView(R.id.bgImageview)).getLayoutParams());
                ((RelativeLayout) activity.findCachedView(R.id.workspace_container)).setVisibility(View.VISIBLE);
                // Every per-type selection is cleared here; selectedBackground is the only one set
                // again further down.
                activity.selectedMaskImage = null;
                EditorState editorState = EditorState.INSTANCE;
                EditorState.currentTemplate = null;
                activity.activeElement = null;
                activity.activeSticker = null;
                activity.selectedBackground = null;
                activity.activeShape = null;
                activity.activeFrame = null;
                activity.activeText = null;
                activity.activeOverlay = null;
                // Read before setElementType below, so this tests the type that was active before
                // the click. The panel reset runs only when switching to BACKGROUND from some
                // other type.
                boolean enabled = EditorState.currentElementType == ElementType.BACKGROUND;
                if (!enabled) {
                    ImageFiles imageFiles2 = ImageFiles.INSTANCE;
                    ImageFiles.selectedIndex = -1;
                    WorkSpaceActivity.updatePanel(activity, 2, enabled, false, 28);
                    activity.showSubPanel(SubPanelType.NONE);
                }
                editorState.setElementType(ElementType.BACKGROUND);
                // Each flip button is shown as selected when the background's flip value equals 1.
                activity.selectedBackground = (BGImageView) activity.findCachedView(R.id.bgImageview);
                ((AppCompatImageView) activity.findCachedView(R.id.imageViewFlipX)).setSelected(activity.selectedBackground.getFlipX() == 1);
                ((AppCompatImageView) activity.findCachedView(R.id.imageViewFlipY)).setSelected(activity.selectedBackground.getFlipY() == 1);
                break;
            }
            default: {
                WorkSpaceActivity workSpace = this.activity;
                int k12 = WorkSpaceActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(workSpace, "this$0");
                ImageFiles imageFiles3 = ImageFiles.INSTANCE;
                // Layer index taken from the shared ImageFiles state. -1 skips the flip; any other
                // value must be a valid index into imageLayers, or get throws.
                int i = ImageFiles.selectedIndex;
                if (i != -1) {
                    workSpace.imageLayers.get(i).toggleFlipY();
                }
                // The flip-Y button state is read from selectedMaskImage rather than from the
                // layer toggled above, and is left untouched when no mask image is selected.
                if (workSpace.selectedMaskImage != null) {
                    ((AppCompatImageView) workSpace.findCachedView(R.id.imageViewFlipY)).setSelected(workSpace.selectedMaskImage.getFlipY() == 1);
                }
                break;
            }
        }
    }

    /**
     * Arguments come as (activity, kind).
     */
    public ResetPanelClickListener(WorkSpaceActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
