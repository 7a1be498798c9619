package app.listeners;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.data.ImageFiles;

import com.talrivo.activities.WorkSpaceActivity;

/**
 * Click listener for workspace image actions.
 * Actions:
 * - 0: clears the current selection
 * - any other: flips the selected image horizontally
 */
public final class WorkSpaceFlipClickListener implements View.OnClickListener {

    public final WorkSpaceActivity activity;
    public final int action;

    public WorkSpaceFlipClickListener(WorkSpaceActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: // clear selection
                activity.clearSelection();
                // Resetting the shared index keeps later flip taps from acting on the old image.
                ImageFiles.selectedIndex = -1;
                break;
            default: // flip X
                int selectedIndex = ImageFiles.selectedIndex;
                // With no selection (-1) nothing flips; the button state is read from
                // currentImageView only when one is set.
                if (selectedIndex != -1) {
                    activity.imageViews.get(selectedIndex).toggleFlipX();
                }
                AppCompatImageView flipX = (AppCompatImageView) activity.findCachedView(2131362277);
                if (activity.currentImageView != null) {
                    flipX.setSelected(activity.currentImageView.getFlipX() == 1);
                }
                break;
        }
    }
}
