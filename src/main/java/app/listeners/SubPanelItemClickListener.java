/*
 * Handles taps in the workspace background menu: it scrolls that list to the tapped item, then
 * switches the workspace sub-panel according to the position. Position 0 hides the subcategory
 * list and calls openImagePicker with 11. Position 1 opens the color panel unless a color tool is
 * already showing. Position 2 opens filters and preselects the current filter, and position 3
 * opens the rotate panel and wires its buttons. Position 4 restores the background from an image
 * path, a stored picture or a color code, in that order of preference. Any other position only
 * scrolls. Every change reads or writes fields and views of the WorkSpaceActivity given to the
 * constructor.
 */
package app.listeners;

import app.data.ShowViewOnStartListener;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ColorConstants;
import app.data.ColorConstants.PanelAnimator;
import app.data.ImageFiles;
import app.image.ImageSaveUtils;
import app.font.ScrollRunnable;
import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.SubPanelType;
import com.talrivo.views.BGImageView;

import java.util.Objects;

public final class SubPanelItemClickListener implements AdapterView.OnItemClickListener {
    public final WorkSpaceActivity activity;

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        WorkSpaceActivity workSpaceActivity = this.activity;
        ((RecyclerView) workSpaceActivity.findCachedViewById(2131362763)).scrollToPosition(position);
        // The branches are nested: position 0 is the else of this test, position 1 is the else of
        // the next test, and positions 2 to 4 are checked inside that.
        if (position != 0) {
            // z is used only in the color-code branch of position 4, where it becomes false unless
            // the background's flipY equals 1 and is then passed to setSelected.
            boolean z = true;
            if (position != 1) {
                if (position == 2) {
                    ((RecyclerView) workSpaceActivity.findCachedViewById(R.id.recyclerViewSubCategory)).setVisibility(View.GONE);
                    workSpaceActivity.showSubPanel(SubPanelType.FILTER);
                    workSpaceActivity.getFilterAdapter();
                    // The current filter name is lowercased before the lookup, and a result of -1
                    // is treated as no match, so no scroll is posted for it.
                    int selectByName = workSpaceActivity.getFilterAdapter().selectByName(workSpaceActivity.currentBgView.getFilterName().toLowerCase());
                    // The scroll is posted to the list rather than done directly, so it runs on a
                    // later pass of the UI message queue instead of during this click.
                    if (((RecyclerView) workSpaceActivity.findCachedViewById(R.id.recyclerViewPhotoFilters)) != null && selectByName != -1) {
                        ((RecyclerView) workSpaceActivity.findCachedViewById(R.id.recyclerViewPhotoFilters)).post(new ScrollRunnable(workSpaceActivity, selectByName, 1));
                    }
                    AppCompatActivity appActivity = workSpaceActivity.getAppActivity();
                    RecyclerView recyclerViewPhotoFilters = (RecyclerView) workSpaceActivity.findCachedViewById(R.id.recyclerViewPhotoFilters);
                    // Visibility 8 is View.GONE and 4 is View.INVISIBLE, so the bottom-up
                    // animation runs only when the list is not already showing, and repeated taps
                    // do not replay it.
                    if (recyclerViewPhotoFilters.getVisibility() == 8 || recyclerViewPhotoFilters.getVisibility() == 4) {
                        recyclerViewPhotoFilters.setEnabled(true);
                        recyclerViewPhotoFilters.setClickable(true);
                        recyclerViewPhotoFilters.setFocusable(true);
                        Animation loadAnimation = AnimationUtils.loadAnimation(appActivity, R.anim.bottom_up);
                        loadAnimation.setAnimationListener(new ShowViewOnStartListener(recyclerViewPhotoFilters));
                        recyclerViewPhotoFilters.startAnimation(loadAnimation);
                    }
                } else if (position == 3) {
                    ((RecyclerView) workSpaceActivity.findCachedViewById(R.id.recyclerViewSubCategory)).setVisibility(View.GONE);
                    ((AppCompatImageView) workSpaceActivity.findCachedViewById(2131362277)).setOnClickListener(new HorizontalFlipClickHandler(workSpaceActivity, 1));
                    ((AppCompatImageView) workSpaceActivity.findCachedViewById(2131362279)).setOnClickListener(new WorkSpaceClickListener(workSpaceActivity, 1));
                    ((AppCompatImageView) workSpaceActivity.findCachedViewById(2131362321)).setOnClickListener(new RotatePanelClickHandler(workSpaceActivity, 1));
                    // The three buttons above get new click handlers, each built with kind 1, on
                    // every tap at position 3, before the rotate panel is shown.
                    workSpaceActivity.showSubPanel(SubPanelType.ROTATE);
                    AppCompatActivity appActivity2 = workSpaceActivity.getAppActivity();
                    ConstraintLayout layoutRotatePanelMask = (ConstraintLayout) workSpaceActivity.findCachedViewById(R.id.layoutRotatePanelMask);
                    // This follows the same reveal rule as the filter branch: only a GONE or
                    // INVISIBLE mask is made interactive and animated in.
                    if (layoutRotatePanelMask.getVisibility() == 8 || layoutRotatePanelMask.getVisibility() == 4) {
                        ViewStateHelper.setInteractive(layoutRotatePanelMask, true, true, true);
                        Animation loadAnimation2 = AnimationUtils.loadAnimation(appActivity2, R.anim.bottom_up);
                        loadAnimation2.setAnimationListener(new ShowViewOnStartListener(layoutRotatePanelMask));
                        layoutRotatePanelMask.startAnimation(loadAnimation2);
                    }
                } else if (position == 4) {
                    ((RecyclerView) workSpaceActivity.findCachedViewById(R.id.recyclerViewSubCategory)).setVisibility(View.GONE);
                    // Position 4 shows no sub-panel; it only reapplies the background from
                    // whichever source is set.
                    workSpaceActivity.showSubPanel(SubPanelType.NONE);
                    // The image path is checked first, then the view's stored picture name, then
                    // bgColorCode. If all three are empty, only the scroll, the hiding and
                    // showSubPanel(NONE) take effect.
                    if (workSpaceActivity.imagePath.length() > 0) {
                        ((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).setImageURI(ImageFiles.INSTANCE.getImgUri(workSpaceActivity.getAppActivity(), workSpaceActivity.imagePath));
                        ((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).setColorName("");
                        ((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).setPicture("");
                        ((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).setOriginalFilePath(workSpaceActivity.imagePath);
                        workSpaceActivity.isImageBackground = true;
                        // On the lines below, both flips are reset to -1, and each flip button is
                        // selected only if its value equals 1, so both buttons end unselected.
                        workSpaceActivity.selectedImage = null;
                        ((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).setFlipX(-1);
                        ((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).setFlipY(-1);
                        ((AppCompatImageView) workSpaceActivity.findCachedViewById(2131362277)).setSelected(((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).getFlipX() == 1);
                        ((AppCompatImageView) workSpaceActivity.findCachedViewById(2131362279)).setSelected(((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).getFlipY() == 1);
                        // The color code is cleared here, so on a later tap the color-code branch
                        // applies only if the image path and picture are empty again and a new
                        // code has been set.
                        workSpaceActivity.bgColorCode = "";
                        workSpaceActivity.setColorSelection(-2);
                        BGImageView bgImageView = (BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview);
                        Objects.requireNonNull(bgImageView);
                        bgImageView.setImageAdd(true);
                        // imageAdd was set to true just above, so when the getter returns that
                        // value, bringOptions index 2 gets selection -1; it gets 0 only when the
                        // getter reads false.
                        if (!((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).getImageAdd()) {
                            workSpaceActivity.bringOptions.get(2).setBringSelection(0);
                        } else {
                            workSpaceActivity.bringOptions.get(2).setBringSelection(-1);
                        }
                    } else if (((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).getPicture().length() > 0) {
                        // LoadPictureTask is started with execute, and the lines after it set the
                        // view's fields without using its result.
                        workSpaceActivity.isImageBackground = true;
                        workSpaceActivity.new LoadPictureTask(((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).getPicture(), (BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).execute(new Void[0]);
                        ((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).setPicture(((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).getPicture());
                        ((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).setOriginalFilePath("");
                        ((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).setImageAdd(true);
                        ((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).setColorName("");
                        workSpaceActivity.bgColorCode = "";
                    } else if (workSpaceActivity.bgColorCode.length() > 0) {
                        // In the color branch the image path and picture are cleared, so the two
                        // earlier branches are skipped on a later tap at position 4 while the
                        // color code is kept.
                        workSpaceActivity.isImageBackground = false;
                        workSpaceActivity.imagePath = "";
                        ((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).setPicture("");
                        workSpaceActivity.selectedImage = null;
                        ((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).setFlipX(-1);
                        ((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).setFlipY(-1);
                        ((AppCompatImageView) workSpaceActivity.findCachedViewById(2131362277)).setSelected(((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).getFlipX() == 1);
                        AppCompatImageView appCompatImageView = (AppCompatImageView) workSpaceActivity.findCachedViewById(2131362279);
                        if (((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).getFlipY() != 1) {
                            z = false;
                        }
                        // normalizeColor's output is parsed with Color.parseColor, which throws
                        // IllegalArgumentException for a string it cannot read, and the same
                        // normalized string is stored as the view's color name.
                        appCompatImageView.setSelected(z);
                        ((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).setBgColor(Color.parseColor(ImageSaveUtils.normalizeColor(workSpaceActivity.bgColorCode)));
                        ((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).setColorName(ImageSaveUtils.normalizeColor(workSpaceActivity.bgColorCode));
                        BGImageView bgImageView2 = (BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview);
                        Objects.requireNonNull(bgImageView2);
                        // With imageAdd false, the getter below reads false, so bringOptions index
                        // 2 gets selection 0, the reverse of the picture branches.
                        bgImageView2.setImageAdd(false);
                        if (!((BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview)).getImageAdd()) {
                            workSpaceActivity.bringOptions.get(2).setBringSelection(0);
                        } else {
                            workSpaceActivity.bringOptions.get(2).setBringSelection(-1);
                        }
                    }
                }
            } else {
                // Position 1 opens the color panel only when the current sub-panel is not COLOR,
                // GRADIENT, COLORSEEKBAR, PICKER or HEX, so tapping again while any color tool is
                // open leaves it unchanged.
                SubPanelType subPanelType = SubPanelType.COLOR;
                if (workSpaceActivity.currentSubPanel != subPanelType && workSpaceActivity.currentSubPanel != subPanelType
                        && workSpaceActivity.currentSubPanel != SubPanelType.GRADIENT && workSpaceActivity.currentSubPanel != SubPanelType.COLORSEEKBAR
                        && workSpaceActivity.currentSubPanel != SubPanelType.PICKER && workSpaceActivity.currentSubPanel != SubPanelType.HEX) {
                    workSpaceActivity.showSubPanel(subPanelType);
                    PanelAnimator panelAnimator = ColorConstants.animator;
                    AppCompatActivity appActivity3 = workSpaceActivity.getAppActivity();
                    ConstraintLayout clRecyclerColorPanel = (ConstraintLayout) workSpaceActivity.findCachedViewById(R.id.clRecyclerColorPanel);
                    // Both the color panel and the subcategory list are shown through the shared
                    // PanelAnimator held in ColorConstants.
                    panelAnimator.showPanel(appActivity3, clRecyclerColorPanel);
                    AppCompatActivity appActivity4 = workSpaceActivity.getAppActivity();
                    RecyclerView recyclerViewSubCategory = (RecyclerView) workSpaceActivity.findCachedViewById(R.id.recyclerViewSubCategory);
                    panelAnimator.showPanel(appActivity4, recyclerViewSubCategory);
                    BGImageView bgImageview = (BGImageView) workSpaceActivity.findCachedViewById(R.id.bgImageview);
                    workSpaceActivity.setColorTarget(bgImageview, 1);
                }
            }
        } else {
            ((RecyclerView) workSpaceActivity.findCachedViewById(R.id.recyclerViewSubCategory)).setVisibility(View.GONE);
            workSpaceActivity.showSubPanel(SubPanelType.NONE);
            workSpaceActivity.openImagePicker(11);
        }
    }

    /**
     * The listener holds a strong reference to this activity for as long as the list keeps the
     * listener.
     */
    public SubPanelItemClickListener(WorkSpaceActivity workSpaceActivity) {
        this.activity = workSpaceActivity;
    }
}
