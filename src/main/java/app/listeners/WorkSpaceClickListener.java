package app.listeners;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.data.AppConstants;
import app.data.ImageFiles;

import com.talrivo.activities.WorkSpaceActivity;

/**
 * Click listener for workspace toolbar buttons.
 */
public final class WorkSpaceClickListener implements View.OnClickListener {

    public final WorkSpaceActivity activity;
    public final int action;

    public WorkSpaceClickListener(WorkSpaceActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: // clear selection and go back
                // Only the back action is gated by isClickAllowed; the flip branch runs on every
                // tap.
                if (AppConstants.utils.isClickAllowed()) {
                    activity.clearSelection();
                    // Reset after clearSelection so no stale index survives into the screen being
                    // returned to.
                    ImageFiles.selectedIndex = -1;
                    activity.onBackPressed();
                }
                break;
            default: // flip background vertically
                if (activity.backgroundView != null) {
                    activity.backgroundView.toggleFlipY();
                }
                AppCompatImageView flipY = (AppCompatImageView) activity.findCachedView(2131362279);
                // Reads getFlipY() only when backgroundView is set; a missing background leaves
                // the button unselected.
                flipY.setSelected(activity.backgroundView != null && activity.backgroundView.getFlipY() == 1);
                break;
        }
    }
}
