/*
 * A dialog button handler that opens the system application-details settings screen for this app's
 * own package, using the SettingsActivity as the context.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talrivo.activities.SettingsActivity;

public final class OpenAppSettingsListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = activity;
        int requestCode = SettingsActivity.INITIAL_COUNT;
        Intrinsics.checkNotNullParameter(context, "this$0");
        // The "package" URI built from getPackageName() makes the settings screen show this app's
        // details.
        Intent myAppSettings = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
            Uri.fromParts("package", context.getPackageName(), null));
        // FLAG_ACTIVITY_NEW_TASK launches the settings screen in a task of its own.
        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myAppSettings);
    }

    public OpenAppSettingsListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }
}
