/*
 * Opens the system app-details settings screen for this app's own package when a dialog button is
 * pressed. The held activity is the context that builds and starts the intent.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talrivo.activities.WorkSpaceActivity;

public final class AppSettingsClickListener implements DialogInterface.OnClickListener {
    public final WorkSpaceActivity activity;

    public AppSettingsClickListener(WorkSpaceActivity activity) {
            this.activity = activity;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

            Context context = this.activity;
            int defaultFlag = WorkSpaceActivity.DEFAULT_FLAG;
            // The data URI uses the "package" scheme with the running app's package name, and the
            // details screen uses it to pick which app to show.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", context.getPackageName(), null));
            // FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(268435456);
            context.startActivity(intent);

    }
}
