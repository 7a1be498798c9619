/*
 * Click handler shared by three screens, picked by mode. Mode 0 marks the year plan as chosen in
 * PlusActivity. Mode 1 shares SaveTemplateActivity's image to Facebook when a click is allowed.
 * Other modes add a new text element in WorkSpaceActivity. They build a ContentItem from the JSON
 * in cacheKey, set default text with zero angle, line height and spacing, pass it to
 * createTalleTor, and then switch the editor to text mode.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.data.AppConstants;
import app.data.EditorState;
import app.data.ImageFiles;

import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.ContentItem;
import com.talrivo.pojos.ElementType;
import com.talrivo.views.sticker.TextStickerView;

import org.json.JSONException;

public final class OptionClickListener implements View.OnClickListener {
    public final BaseActivity target;
    public final int mode;

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            case 0:
                final PlusActivity plusActivity = (PlusActivity) target;
                final int m = PlusActivity.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(plusActivity, "this$0");
                // proSelected is set together with the selected state: the year card and its check
                // are selected, while month and week are cleared.
                plusActivity.proSelected = true;
                ((ConstraintLayout) plusActivity.findCachedView(R.id.clYearPlan)).setSelected(true);
                ((ConstraintLayout) plusActivity.findCachedView(R.id.clMonthPlan)).setSelected(false);
                ((ConstraintLayout) plusActivity.findCachedView(R.id.clWeekPlan)).setSelected(false);
                ((ImageView) plusActivity.findCachedView(R.id.ivYearCheck)).setSelected(true);
                ((ImageView) plusActivity.findCachedView(R.id.ivMonthCheck)).setSelected(false);
                ((ImageView) plusActivity.findCachedView(R.id.ivWeekCheck)).setSelected(false);
                return;
            case 1:
                final SaveTemplateActivity saveActivity = (SaveTemplateActivity) target;
                final int i = SaveTemplateActivity.PLACEHOLDER_CODE;
                Intrinsics.checkNotNullParameter(saveActivity, "this$0");
                // A click rejected by isClickAllowed skips the share.
                if (AppConstants.utils.isClickAllowed()) {
                    AppCompatImageView facebookView = (AppCompatImageView) saveActivity.findCachedView(R.id.imageViewFacebook);
                    Intrinsics.checkNotNullExpressionValue(facebookView, "imageViewFacebook");
                    saveActivity.shareToFacebook(facebookView, saveActivity.imagePath);
                }
                return;
            default:
                final WorkSpaceActivity workspace = (WorkSpaceActivity) target;
                final int j = WorkSpaceActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(workspace, "this$0");
                // Icons and border are turned off only while they are shown. The invalidate makes
                // the view redraw without them.
                if (((TextStickerView) workspace.findCachedView(R.id.textStickerView))
                        .getShowIcons()) {
                    ((TextStickerView) workspace.findCachedView(R.id.textStickerView))
                            .setShowIcons(false);
                    ((TextStickerView) workspace.findCachedView(R.id.textStickerView))
                            .setShowBorder(false);
                    ((TextStickerView) workspace.findCachedView(R.id.textStickerView)).invalidate();
                }

                try {
                    // Each click parses a new ContentItem from cacheKey and replaces
                    // currentContent, so edits to the previous item do not carry over.
                    workspace.currentContent = AppConstants.utils.buildDefaultConfig().fromJson(workspace.cacheKey, ContentItem.class);
                    workspace.currentContent.setTxt(workspace.getString(R.string.doubletaptoedit));
                    workspace.currentContent.setAgl(0);
                    workspace.currentContent.setBg("000000");
                    workspace.currentContent.setAln("C");
                    workspace.currentContent.setLh(0);
                    workspace.currentContent.setLs(0);
                    // The second argument is true when stickers already exist, and false for the
                    // first one.
                    workspace.createTalleTor(workspace.currentContent, workspace.stickerList.size() != 0, true);
                } catch (Exception e3) {
                    // only a JSON failure is reported here; anything else propagates
                    if (!(e3 instanceof JSONException)) {
                        // Non-JSON exceptions are rethrown, but the finally block still runs
                        // first.
                        throw e3;
                    }
                    e3.printStackTrace();
                } finally {
                    // The panel is reset only when the editor switches from another element type,
                    // for example from an image to text. Repeated text taps skip the reset.
                    final boolean isText = EditorState.currentElementType == ElementType.TX;
                    if (!isText) {
                        ImageFiles.selectedIndex = -1;
                        // isText is always false at this point, so false is passed as the third
                        // argument.
                        WorkSpaceActivity.showPanelDefault(workspace, 1, isText, false, 28);
                    }
                    // The editor switches to text and the spacing seek bars are re-initialised on
                    // every path, including after a parse failure.
                    EditorState.currentElementType = ElementType.TX;
                    workspace.initSpacingSeekBars();
                }
        }
    }

    public OptionClickListener(final BaseActivity target, final int arg2) {
        this.mode = arg2;
        this.target = target;
    }
}
