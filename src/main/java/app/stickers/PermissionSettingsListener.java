/*
 * Opens the system app-details settings page for this app when a dialog button owned by
 * SavedFragment is pressed.
 */
package app.stickers;

import kotlin.jvm.internal.Intrinsics;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.talrivo.fragments.SavedFragment;

public final class PermissionSettingsListener implements DialogInterface.OnClickListener {
    public final SavedFragment owner;

    public PermissionSettingsListener(SavedFragment mediaFragment) {
        this.owner = mediaFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Fragment fragment = this.owner;
        int defaultPosition = SavedFragment.defaultPosition;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // requireActivity() throws IllegalStateException if the fragment is not attached, so this
        // must run while the fragment has an activity.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", fragment.requireActivity().getPackageName(), (String) null));
        // With NEW_TASK, the settings screen starts in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
    }
}
