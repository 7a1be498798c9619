/*
 * Click handler for option buttons, chosen by kind. Kinds 0 and 1 work on WorkSpaceActivity: they
 * collapse the font style layout, mark the colour layout selected, run panels through the
 * PanelAnimator, and end by choosing a selection target. Kind 0 opens the photo filter list and
 * targets the selected mask or the background image. Kind 1 first clears sticker, logo and text
 * sticker selection, hides the logo and colour option panels, and targets the frame background.
 * Kind 2 and unknown kinds switch a SaleActivity's selection between fixed views.
 */
package app.listeners;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ColorConstants;
import app.data.ImageFiles;
import app.tasks.LayoutHelper;

import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.views.sticker.TextStickerView;

import kotlin.jvm.internal.Intrinsics;

public final class WorkSpaceOptionListener implements View.OnClickListener {

    /**
     * Declared as BaseActivity; kinds 0 and 1 cast it to WorkSpaceActivity and kind 2 to
     * SaleActivity, so a wrong pairing throws ClassCastException on click.
     */
    public final BaseActivity activity;
    public final int kind;

    public WorkSpaceOptionListener(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    private final void onClick0(View v) {
        WorkSpaceActivity activity = (WorkSpaceActivity) this.activity;
        int i = WorkSpaceActivity.clinitMarker;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        LinearLayoutCompat layoutFontStyle = (LinearLayoutCompat) activity.findCachedViewById(R.id.layoutFontStyle);
        Intrinsics.checkNotNullExpressionValue(layoutFontStyle, "layoutFontStyle");


        activity.collapseLayout(layoutFontStyle);
        ((LinearLayout) activity.findCachedViewById(R.id.colorLayout)).setSelected(true);


        ColorConstants.PanelAnimator panelAnimator = ColorConstants.panelAnimator;
        AppCompatActivity current = activity.getActivity();
        ConstraintLayout clPanel = (ConstraintLayout) activity.findCachedViewById(R.id.clViewBottomPanel);
        // hidePanel returns the activity that the next animator call receives, so the filter
        // list's show call takes this result.
        AppCompatActivity next = LayoutHelper.hidePanel(
                clPanel,
                "clViewBottomPanel",
                panelAnimator,
                current,
                clPanel,
                activity
        );
        RecyclerView recyclerViewPhotoFilters = (RecyclerView) activity.findCachedViewById(R.id.recyclerViewPhotoFilters);
        Intrinsics.checkNotNullExpressionValue(recyclerViewPhotoFilters, "recyclerViewPhotoFilters");
        panelAnimator.show(next, recyclerViewPhotoFilters);

        ConstraintLayout clRecyclerColorPanel = (ConstraintLayout) activity.findCachedViewById(R.id.clRecyclerColorPanel);
        Intrinsics.checkNotNullExpressionValue(clRecyclerColorPanel, "clRecyclerColorPanel");
        panelAnimator.hide(activity.getActivity(), clRecyclerColorPanel);

        RecyclerView recyclerViewSubCategory = (RecyclerView) activity.findCachedViewById(R.id.recyclerViewSubCategory);
        Intrinsics.checkNotNullExpressionValue(recyclerViewSubCategory, "recyclerViewSubCategory");
        panelAnimator.hide(activity.getActivity(), recyclerViewSubCategory);

        int selectedIndex = ImageFiles.selectedIndex;
        // -1 means no mask is selected, so the background image becomes the target instead.
        if (selectedIndex != -1) {
            // Select the current mask
            Object mask = activity.maskList.get(selectedIndex);
            Intrinsics.checkNotNullExpressionValue(mask, "maskList[ImageFiles.selectedIndex]");

            // The return keeps the background image from being selected as well.
            activity.selectTarget((View) mask, 1);
            return;
        }
        View bgImageView = activity.findCachedViewById(R.id.bgImageview);
        Intrinsics.checkNotNullExpressionValue(bgImageView, "bgImageview");
        activity.selectTarget(bgImageView, 1);
    }

    private final void onClick1(View v) {
        WorkSpaceActivity activity = (WorkSpaceActivity) this.activity;
        int i = WorkSpaceActivity.clinitMarker;
        Intrinsics.checkNotNullParameter(activity, "this$0");


        // Sticker and logo selection are cleared before any panel changes.
        activity.deselectStickers();
        activity.deselectLogo();

        LinearLayoutCompat layoutFontStyle = (LinearLayoutCompat) activity.findCachedViewById(R.id.layoutFontStyle);
        Intrinsics.checkNotNullExpressionValue(layoutFontStyle, "layoutFontStyle");

        activity.collapseLayout(layoutFontStyle);
        boolean showIcons = ((TextStickerView) activity.findCachedViewById(R.id.textStickerView)).getShowIcons();
        // The text sticker's icons and border are turned off only when they are showing, and
        // invalidate redraws it without them.
        if (showIcons) {

            ((TextStickerView) activity.findCachedViewById(R.id.textStickerView)).setShowIcons(false);
            ((TextStickerView) activity.findCachedViewById(R.id.textStickerView)).setShowBorder(false);
            ((TextStickerView) activity.findCachedViewById(R.id.textStickerView)).invalidate();
        }


        ColorConstants.PanelAnimator panelAnimator = ColorConstants.panelAnimator;
        AppCompatActivity current = activity.getActivity();

        ConstraintLayout clPanel = (ConstraintLayout) activity.findCachedViewById(R.id.layoutLogoMoveOption);
        // Each hidePanel call takes the activity returned by the one before, chaining four panels
        // in order (move, scale, opacity, colour); the last result is passed to show.
        current = LayoutHelper.hidePanel(
                clPanel,
                "layoutLogoMoveOption",
                panelAnimator,
                current,
                clPanel,
                activity
        );
        clPanel = (ConstraintLayout) activity.findCachedViewById(R.id.layoutLogoScaleOption);
        current = LayoutHelper.hidePanel(
                clPanel,
                "layoutLogoScaleOption",
                panelAnimator,
                current,
                clPanel,
                activity
        );
        clPanel = (ConstraintLayout) activity.findCachedViewById(R.id.layoutOpacityOption);
        current = LayoutHelper.hidePanel(
                clPanel,
                "layoutOpacityOption",
                panelAnimator,
                current,
                clPanel,
                activity
        );
        clPanel = (ConstraintLayout) activity.findCachedViewById(R.id.clRecyclerColorPanel);
        current = LayoutHelper.hidePanel(
                clPanel,
                "clRecyclerColorPanel",
                panelAnimator,
                current,
                clPanel,
                activity
        );

        RecyclerView recyclerViewSubcategory = (RecyclerView) activity.findCachedViewById(R.id.recyclerViewSubCategory);
        Intrinsics.checkNotNullExpressionValue(recyclerViewSubcategory, "recyclerViewSubCategory");
        panelAnimator.show(current, recyclerViewSubcategory);

        ConstraintLayout clRecyclerColorPanel = (ConstraintLayout) activity.findCachedViewById(R.id.clRecyclerColorPanel);
        Intrinsics.checkNotNullExpressionValue(clRecyclerColorPanel, "clRecyclerColorPanel");
        panelAnimator.hide(activity.getActivity(), clRecyclerColorPanel);

        RecyclerView recyclerViewSubCategory = (RecyclerView) activity.findCachedViewById(R.id.recyclerViewSubCategory);
        Intrinsics.checkNotNullExpressionValue(recyclerViewSubCategory, "recyclerViewSubCategory");
        panelAnimator.hide(activity.getActivity(), recyclerViewSubCategory);

        ((LinearLayout) activity.findCachedViewById(R.id.colorLayout)).setSelected(true);


        View imageViewFrameBGMain = activity.findCachedViewById(R.id.imageViewFrameBGMain);
        Intrinsics.checkNotNullExpressionValue(imageViewFrameBGMain, "imageViewFrameBGMain");
        // The frame background is chosen with 0 as the second argument, whereas kind 0 passes 1
        // for masks and the background image.
        activity.selectTarget(imageViewFrameBGMain, 0);
    }

    private final void onClick2(View view) {
        SaleActivity activity = (SaleActivity) this.activity;
        int i = SaleActivity.DEFAULT_STATE;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        // Of the six views, only the second and fifth end selected and the rest are cleared,
        // whatever their state was before.
        activity.findCachedViewById(2131362520).setSelected(false);
        activity.findCachedViewById(2131362513).setSelected(true);
        activity.findCachedViewById(2131362424).setSelected(false);
        activity.findCachedViewById(2131362236).setSelected(false);
        activity.findCachedViewById(2131362234).setSelected(true);
        activity.findCachedViewById(2131362233).setSelected(false);
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                onClick0(view);
                break;
            case 1:
                onClick1(view);
                break;
            case 2:
            // Kind 2 and any unlisted value run the SaleActivity handler.
            default:
                onClick2(view);
                break;
        }
    }
}
