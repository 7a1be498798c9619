/*
 * Dialog button handler that opens the system app-details settings page for this app from the
 * fragment host.
 */
package app.stickers;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class OpenSettingsListener implements DialogInterface.OnClickListener {
    public final FragmentHost owner;

    public OpenSettingsListener(FragmentHost fragmentHost) {
        this.owner = fragmentHost;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FragmentHost fragmentHost = this.owner;
        int startTab = FragmentHost.START_TAB;
        Intrinsics.checkNotNullParameter(fragmentHost, "this$0");
        Context context = fragmentHost.activity;
        // activity must be set; a null activity throws here before any intent is built.
        Intrinsics.checkNotNull(context);
        // A package: URI with the app's own package name tells the settings screen which app's
        // details page to show.
        Uri fromParts = Uri.fromParts("package", context.getPackageName(), (String) null);
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", fromParts);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragmentHost.startActivity(intent);
    }
}
