/*
 * Handles a dialog button in one of two ways picked by kind. Kind 0 closes the dialog and, if the
 * click guard allows, asks the workspace to load its fonts. Any other kind closes the dialog and
 * finishes the host activity.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import app.data.AppConstants;

import com.talrivo.activities.WorkSpaceActivity;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final AlertDialog dialog;
    public final AppCompatActivity activity;

    public DialogButtonClickListener(AlertDialog alertDialog, AppCompatActivity activity, int kind) {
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
                // The dialog is dismissed before the guard check, so a rejected click still closes
                // it.
                workSpaceDialog.dismiss();
                if (AppConstants.utils.isClickAllowed()) {

                    workSpace.loadFontsIfNeeded();
                }
                break;
            default:
                AppCompatDialog closeDialog = this.dialog;
                // The default branch accepts any activity type, unlike kind 0, which casts to
                // WorkSpaceActivity.
                Activity hostActivity = activity;

                closeDialog.dismiss();
                hostActivity.finish();
        }
    }
}
