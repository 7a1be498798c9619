/*
 * Confirms a save from WorkSpaceActivity: closes the dialog, records the selected panel, and runs
 * SaveFrameTask when the storage check passes.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.data.AppConstants;
import com.talrivo.activities.WorkSpaceActivity;

public final class WorkSpaceSyncClickListener implements View.OnClickListener {
    public final AlertDialog alertDialog;
    public final WorkSpaceActivity activity;

    public WorkSpaceSyncClickListener(AlertDialog alertDialog, WorkSpaceActivity activity) {
        this.alertDialog = alertDialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int flag = WorkSpaceActivity.DEFAULT_FLAG;
        this.alertDialog.dismiss();
        AppConstants.AppUtils utils = AppConstants.utils;
        // selectedPanel is set before the permission check, so it stays recorded even when the
        // check returns false.
        this.activity.selectedPanel = AppConstants.defaultFlagTwo;
        // The check is called with 15, and a false result ends the click here without starting a
        // save.
        if (this.activity.requestStoragePermissions(15)) {
            new SaveFrameTask(this.activity).execute(new Void[0]);
        }
    }
}
