/*
 * Dialog button handler that opens the system app-details settings page for the workspace's own
 * package.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talrivo.activities.WorkSpaceActivity;

public final class OpenAppSettingsListener2 implements DialogInterface.OnClickListener {
    public final WorkSpaceActivity activity;

    public OpenAppSettingsListener2(WorkSpaceActivity workSpaceActivity) {
        this.activity = workSpaceActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        WorkSpaceActivity workSpaceActivity = this.activity;
        int i2 = WorkSpaceActivity.DEFAULT_FLAG;
        // The package: URI built from getPackageName targets this app's own settings entry;
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, so the settings screen starts in a new task.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", workSpaceActivity.getPackageName(), null));
        intent.addFlags(268435456);
        workSpaceActivity.startActivity(intent);
    }
}
