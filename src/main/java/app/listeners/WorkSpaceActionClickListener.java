/*
 * Serves three click actions chosen by kind, with target cast to the matching type. Kind 0 shares
 * a reminder template image to Instagram. Kind 1 acts on the workspace's selected layer: the mask
 * at ImageFiles.selectedIndex, or the background view when no mask is selected. If that layer
 * already has an original bitmap, only a list is scrolled to its filter selection. Otherwise a
 * saved bitmap is put back on it, and its flips, filter, flip buttons and bottom panel are brought
 * back in line. Any other kind cancels a bottom sheet.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ColorAdapter2;
import app.adapters.ColorNameAdapter;
import app.adapters.GradientAdapter;
import app.data.ImageFiles;
import app.data.AppConstants;
import app.imageedit.MaskImageView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.R;
import com.talrivo.activities.ReminderTemplateActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.fragments.SavedFragment;
import com.talrivo.views.BGImageView;

public final class WorkSpaceActionClickListener implements View.OnClickListener {
    /**
     * kind chooses the branch, and with it the type that target must have.
     */
    public final int kind;
    public final Object target;

    public WorkSpaceActionClickListener(Object target, int kind) {

        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // Kind 0 expects a ReminderTemplateActivity. The image shared is the activity's
                // imagePath, passed together with the Instagram icon view.
                ReminderTemplateActivity reminderActivity = (ReminderTemplateActivity) target;
                int defaultIndex = ReminderTemplateActivity.DEFAULT_INDEX;
                if (AppConstants.utils.isClickAllowed()) {

                    AppCompatImageView instagramView = (AppCompatImageView) reminderActivity.findCachedView(R.id.imageViewInstagram);
                    reminderActivity.shareToInstagram(reminderActivity, instagramView, reminderActivity.imagePath);
                }
                break;
            case 1:
                WorkSpaceActivity workSpace = (WorkSpaceActivity) target;
                int defaultFlag = WorkSpaceActivity.DEFAULT_FLAG;
                // This scroll runs before the click guard, so it happens even for throttled taps.
                workSpace.scrollToItem(-2);
                if (AppConstants.utils.isClickAllowed()) {
                    // A selectedIndex of -1 means no mask is chosen, and the else branch then
                    // works on the background view.
                    if (ImageFiles.selectedIndex != -1) {
                        // A mask that already has an original bitmap needs no restore, only the
                        // scroll to its stored filter selection.
                        if (workSpace.maskList.get(ImageFiles.selectedIndex).getOriginalBitmap() != null) {
                            workSpace.scrollToItem2(workSpace.maskList.get(ImageFiles.selectedIndex).getFilterSelection());
                        } else if (workSpace.maskList.get(ImageFiles.selectedIndex).getTempBitmap() != null) {
                            // Restore the original image of the selected mask and reset its colour and gradient
                            MaskImageView maskView = workSpace.maskView;
                            // Colour name, background colour, gradient flag and gradient name are
                            // cleared first, so the adapter selections synced just below read
                            // these reset values.
                            maskView.setColorName("");
                            maskView = workSpace.maskView;
                            maskView.setBgColor(0);
                            maskView = workSpace.maskView;
                            maskView.setGradientEnabled(false);
                            maskView = workSpace.maskView;
                            maskView.setGradientResourceName("");

                            // Each adapter is null-checked on its own, so a missing one skips only
                            // its own sync.
                            ColorAdapter2 colorAdapter2 = workSpace.colorAdapter;
                            if (colorAdapter2 != null) {
                                maskView = workSpace.maskView;
                                int selectedColor = maskView.getBgColor();
                                colorAdapter2.selectItem(selectedColor);
                            }

                            GradientAdapter gradientAdapter = workSpace.gradientAdapter;
                            if (gradientAdapter != null) {
                                maskView = workSpace.maskView;
                                String gradientResourceName = maskView.getGradientResourceName();
                                gradientAdapter.selectGradient(gradientResourceName);
                            }

                            ColorNameAdapter auxColorAdapter = workSpace.colorNameAdapter;
                            if (auxColorAdapter != null) {
                                maskView = workSpace.maskView;
                                int bgColor = maskView.getBgColor();
                                auxColorAdapter.selectItem(bgColor);
                            }
                            // The temp bitmap becomes both the stored original and the displayed
                            // bitmap, and the filter selection returns to 0.
                            workSpace.maskList.get(ImageFiles.selectedIndex).setOriginalBitmap(workSpace.maskList.get(ImageFiles.selectedIndex).getTempBitmap());
                            workSpace.maskList.get(ImageFiles.selectedIndex).setImageBitmap(workSpace.maskList.get(ImageFiles.selectedIndex).getTempBitmap());
                            workSpace.maskList.get(ImageFiles.selectedIndex).setFilterSelection(0);

                            maskView = workSpace.maskView;
                            maskView.setImageAdd(true);
                            // A mask with a filter name re-applies it through a WorkSpaceRunnable
                            // posted 16 ms later on the mask. A mask without one only re-applies
                            // its flips.
                            boolean hasFilter = workSpace.maskList.get(ImageFiles.selectedIndex).getFilterName().length() > 0;
                            if (hasFilter) {
                                workSpace.maskList.get(ImageFiles.selectedIndex).postDelayed(new WorkSpaceRunnable(workSpace, 0), 16L);
                            }
                            else {
                                maskView = workSpace.maskView;
                                maskView.applyFlips();
                            }
                            AppCompatImageView flipButton = (AppCompatImageView) workSpace.findCachedView(R.id.image_view_orientation);
                            maskView = workSpace.maskView;
                            // Each flip button shows as selected when the matching flip value
                            // equals 1: the orientation button for X and the flip button for Y.
                            flipButton.setSelected(maskView.getFlipX() == 1);
                            flipButton = (AppCompatImageView) workSpace.findCachedView(R.id.image_view_flip);
                            maskView = workSpace.maskView;
                            flipButton.setSelected(maskView.getFlipY() == 1);

                            maskView = workSpace.maskView;
                            // Bring-selection on bottom panel item 2 becomes 0 when the view
                            // allows it and -1 when it is disabled. The adapter is then refreshed
                            // so the panel redraws with the new state.
                            if (!maskView.bringSelectionDisabled) {
                                workSpace.bottomPanelItems.get(2).setBringSelection(0);
                            } else {
                                workSpace.bottomPanelItems.get(2).setBringSelection(-1);
                            }

                            RecyclerView.Adapter panelAdapter = workSpace.bottomPanelAdapter;
                            panelAdapter.notifyDataSetChanged();
                            // After the reset above this scrolls to filter selection 0.
                            workSpace.scrollToItem2(workSpace.maskList.get(ImageFiles.selectedIndex).getFilterSelection());
                        }
                    } else {
                        // With no mask selected, the same test is made on the background view: an
                        // existing original bitmap only needs the scroll.
                        if (((BGImageView) workSpace.findCachedView(R.id.bgImageview)).getOriginalBitmap() != null) {
                            workSpace.scrollToItem2(((BGImageView) workSpace.findCachedView(R.id.bgImageview)).getFilterSelection());
                        }


                        else if (workSpace.previewBitmap != null) {
                            // Otherwise the activity's preview bitmap, when present, is put back
                            // on the background view.
                            Bitmap previewBitmap = workSpace.previewBitmap;
                            ((BGImageView) workSpace.findCachedView(R.id.bgImageview)).setImageBitmap(previewBitmap);

                            // With a filter name and a non-empty picture, a PictureLoadTask runs
                            // for that picture and view. With a filter name but no picture,
                            // nothing more is applied here. Without a filter name, only the flips
                            // are re-applied.
                            boolean hasFilter = ((BGImageView) workSpace.findCachedView(R.id.bgImageview)).getFilterName().length() > 0;
                            if (hasFilter) {
                                boolean hasPicture = ((BGImageView) workSpace.findCachedView(R.id.bgImageview)).getPicture().length() > 0;
                                if (hasPicture) {
                                    String picture = ((BGImageView) workSpace.findCachedView(R.id.bgImageview)).getPicture();
                                    BGImageView bgView = (BGImageView) workSpace.findCachedView(R.id.bgImageview);
                                    (workSpace.new PictureLoadTask(picture, bgView)).execute(new Void[0]);
                                }
                            }
                            else {
                                BGImageView bgView = (BGImageView) workSpace.findCachedView(R.id.bgImageview);
                                bgView.applyFlips();
                            }

                            // The flip buttons mirror the background's flip values the same way as
                            // in the mask path.
                            AppCompatImageView flipButton = (AppCompatImageView) workSpace.findCachedView(R.id.image_view_orientation);
                            BGImageView background = (BGImageView) workSpace.findCachedView(R.id.bgImageview);
                            boolean selected = background.getFlipX() == 1;
                            flipButton.setSelected(selected);
                            flipButton = (AppCompatImageView) workSpace.findCachedView(R.id.image_view_flip);
                            background = (BGImageView) workSpace.findCachedView(R.id.bgImageview);
                            selected = background.getFlipY() == 1;
                            flipButton.setSelected(selected);
                            background = (BGImageView) workSpace.findCachedView(R.id.bgImageview);
                            // Unlike the mask path, this scroll uses the background's existing
                            // filter selection, which this branch does not reset.
                            workSpace.scrollToItem2(background.getFilterSelection());

                            // isBusy is set only on this background path; the mask path does not
                            // touch it.
                            workSpace.isBusy = true;
                            ((BGImageView) workSpace.findCachedView(R.id.bgImageview)).setImageAdd(true);

                            // Same bring-selection rule as the mask path, read from the background
                            // view.
                            if (!((BGImageView) workSpace.findCachedView(R.id.bgImageview)).bringSelectionDisabled) {
                                workSpace.bottomPanelItems.get(2).setBringSelection(0);
                            } else {
                                workSpace.bottomPanelItems.get(2).setBringSelection(-1);
                            }
                            RecyclerView.Adapter panelAdapter = workSpace.bottomPanelAdapter;
                            panelAdapter.notifyDataSetChanged();
                        }

                    }
                }

                break;
            default:
                // Any other kind expects a BottomSheetDialog target, which is cancelled when the
                // click guard allows.
                BottomSheetDialog bottomSheet = (BottomSheetDialog) target;
                int defaultPosition = SavedFragment.defaultPosition;
                if (AppConstants.utils.isClickAllowed()) {

                    bottomSheet.cancel();
                }
        }
    }
}
