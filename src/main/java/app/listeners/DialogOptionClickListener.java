/*
 * Handles a dialog option by kind. Kind 0 closes the dialog, resets the edit state of the
 * workspace's current frame if there is one, and then loads fonts when the click guard allows. Any
 * other kind closes the dialog, sends the user to an update location and finishes the host
 * activity.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.talrivo.MyApplication;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.FrameItem;

import app.data.AppConstants;

public final class DialogOptionClickListener implements View.OnClickListener {
    public final int kind;
    public final AlertDialog dialog;
    public final AppCompatActivity activity;

    public DialogOptionClickListener(AlertDialog alertDialog, AppCompatActivity activity, int kind) {
         this.kind = kind;

         this.dialog = alertDialog;
         this.activity = activity;

    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                AppCompatDialog workSpaceDialog = this.dialog;
                WorkSpaceActivity workSpace = (WorkSpaceActivity) this.activity;
                int defaultFlag = WorkSpaceActivity.DEFAULT_FLAG;
                workSpaceDialog.dismiss();
                // currentFrame can be null, and the edit reset is then skipped while font loading
                // still proceeds.
                FrameItem frame = workSpace.currentFrame;
                if (frame != null) {
                    frame.setEdit(0);
                }
                if (AppConstants.utils.isClickAllowed()) {

                    workSpace.loadFontsIfNeeded();
                }
                break;
            default:
                AppCompatDialog updateDialog = this.dialog;
                Activity hostActivity = activity;

                updateDialog.dismiss();
                String updateLink = MyApplication.holder.getInstance2().getUpdateLink();
                // A null or empty update link falls back to opening the Play Store page instead of
                // a URL.
                if (updateLink != null && updateLink.length() > 0) {

                    AppConstants.utils.openUrl(hostActivity, updateLink);
                } else {

                    AppConstants.utils.openPlayStore(hostActivity);
                }

                // The activity is finished whichever target was opened, so it is removed from the
                // back stack in both cases.
                hostActivity.finish();
        }
    }
}
