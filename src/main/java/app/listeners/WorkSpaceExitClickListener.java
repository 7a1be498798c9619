/*
 * Handles the exit confirmation in WorkSpaceActivity: closes the dialog, resets the shared
 * ImageFiles state, then finishes the activity.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.data.ImageFiles;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.WorkSpaceActivity;

public final class WorkSpaceExitClickListener implements View.OnClickListener {
    public final AlertDialog alertDialog;
    public final WorkSpaceActivity activity;

    public WorkSpaceExitClickListener(AlertDialog alertDialog, WorkSpaceActivity activity) {
        this.alertDialog = alertDialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BaseActivity baseActivity = this.activity;
        int flag = WorkSpaceActivity.DEFAULT_FLAG;
        this.alertDialog.dismiss();
        ImageFiles instance = ImageFiles.INSTANCE;
        // Reset is static and runs before finish, while the activity is still open.
        ImageFiles.reset();
        baseActivity.getActivity().finish();
    }
}
