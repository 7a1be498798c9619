/*
 * Two click actions for WorkSpaceActivity, chosen by kind. Kind 0 clears the whole selection: the
 * sub panel, the element type, the selected image layer, the current text sticker and the current
 * template, then calls onSelectionCleared. Any other value hides the selection controls and the
 * empty-slot placeholders, stores createPreview()'s bitmap on the application instance, shows
 * again the placeholders of slots without an image, and opens PreviewActivity with the template
 * size. The preview is created between hiding and restoring the placeholders.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.PreviewActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.skydoves.colorpickerview.ColorPickerView;
import com.talrivo.pojos.ElementType;
import com.talrivo.pojos.SubPanelType;
import com.talrivo.views.sticker.TextStickerView;
import app.data.EditorState;
import app.data.ImageFiles;
import app.talletor.TalleTorView;

import java.util.Objects;

public final class WorkSpaceClickListener2 implements View.OnClickListener {
    public final int kind;
    public final WorkSpaceActivity activity;

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // Listener from WorkSpaceActivity
                WorkSpaceActivity activity = this.activity;
                int k1 = WorkSpaceActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Closes any sub panel and sets the element type to NONE before the index and
                // selection are reset.
                activity.showSubPanel(SubPanelType.NONE);
                EditorState.INSTANCE.setElementType(ElementType.NONE);
                ImageFiles imageFiles = ImageFiles.INSTANCE;
                ImageFiles.selectedIndex = -1;
                WorkSpaceActivity.updateSelection(activity, -1);
                WorkSpaceActivity.updatePanel(activity, -1, false, false, 30);
                // The loop only checks that each entry of talleTorViews is non-null; a null entry
                // throws before the sticker and template are cleared.
                for (TalleTorView talleTorLayer : activity.talleTorViews) {
                    Objects.requireNonNull(talleTorLayer);
                }
                ((TextStickerView) activity.findCachedView(R.id.textStickerView)).setCurrentSticker(null);
                EditorState editorState = EditorState.INSTANCE;
                EditorState.currentTemplate = null;
                activity.onSelectionCleared();
                break;
            }
            default: {
                // Listener from WorkSpaceActivity
                WorkSpaceActivity activity = this.activity;
                int k12 = WorkSpaceActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Any exception in the steps below is printed and swallowed, so a failure partway
                // through can leave views hidden, and no preview opens.
                try {
                    EditorState editorState = EditorState.INSTANCE;
                    TalleTorView talleTorView = EditorState.currentTemplate;
                    // Controls are hidden only on the current template, if there is one.
                    if (talleTorView != null) {
                        talleTorView.hideControls();
                    }
                    // The sticker's icons and border are turned off and it is redrawn only if its
                    // icons are showing.
                    if (((TextStickerView) activity.findCachedView(R.id.textStickerView)).getShowIcons()) {
                        ((TextStickerView) activity.findCachedView(R.id.textStickerView)).setShowIcons(false);
                        ((TextStickerView) activity.findCachedView(R.id.textStickerView)).setShowBorder(false);
                        ((TextStickerView) activity.findCachedView(R.id.textStickerView)).invalidate();
                    }
                    // The colour picker is hidden only while the font options panel is visible.
                    if (((ConstraintLayout) activity.findCachedView(R.id.layoutFontOptions)).getVisibility() == View.VISIBLE) {
                        ((ColorPickerView) activity.findCachedView(R.id.colorPickerView)).setVisibility(View.GONE);
                    }
                    if (((RelativeLayout) activity.findCachedView(R.id.workspace_container)).getVisibility() == View.VISIBLE) {
                        ((RelativeLayout) activity.findCachedView(R.id.workspace_container)).setVisibility(View.GONE);
                    }
                    ImageFiles imageFiles = ImageFiles.INSTANCE;
                    ImageFiles.selectedIndex = -1;
                    // Every placeholder is hidden before createPreview runs.
                    int size = activity.placeholderViews.size();
                    for (int i = 0; i < size; i++) {
                        activity.placeholderViews.get(i).setVisibility(View.GONE);
                    }
                    MyApplication.companion.getInstance().setBitmap(activity.createPreview());
                    int size2 = activity.placeholderViews.size();
                    // The loop runs over placeholderViews but indexes ImageFiles.pathList, so
                    // pathList needs at least as many entries. A slot with a non-empty path keeps
                    // its placeholder hidden, and an empty path shows it again.
                    for (int i2 = 0; i2 < size2; i2++) {
                        ImageFiles imageFiles2 = ImageFiles.INSTANCE;
                        Object imagePath = ImageFiles.pathList.get(i2);
                        Intrinsics.checkNotNullExpressionValue(imagePath, "ImageFiles.pathList[i]");
                        if (((CharSequence) imagePath).length() > 0) {
                            activity.placeholderViews.get(i2).setVisibility(View.GONE);
                        } else {
                            activity.placeholderViews.get(i2).setVisibility(View.VISIBLE);
                        }
                    }
                    // Only the template width and height travel as Intent extras; the preview
                    // bitmap is handed over through the application instance.
                    activity.startActivity(new Intent(activity.getActivity(), PreviewActivity.class)
                        .putExtra("templateWidth", activity.templateWidth)
                        .putExtra("templateHeight", activity.templateHeight));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
        }
    }

    public WorkSpaceClickListener2(WorkSpaceActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
