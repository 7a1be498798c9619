/*
 * On a dialog click, closes the dialog and asks the system for the external-storage write
 * permission, tagging the request with the code given at construction.
 */
package app.listeners;

import android.content.DialogInterface;

import com.talrivo.activities.FeedbackActivity;

/**
 * Dialog click listener for FeedbackActivity permission request.
 */
public final class FeedbackPermissionDialogListener implements DialogInterface.OnClickListener {

    public final FeedbackActivity activity;
    public final int requestCode;

    public FeedbackPermissionDialogListener(FeedbackActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // The outcome comes back to the activity's onRequestPermissionsResult with this same
        // requestCode.
        androidx.core.app.ActivityCompat.requestPermissions(activity.getActivity(), permissions, requestCode);
    }
}
