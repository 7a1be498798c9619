/*
 * Handles the storage-location setting click. If write permission is already granted it opens the
 * directory chooser. Otherwise it only requests the permission and does not open the chooser.
 */
package app.listeners

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.talrivo.activities.SettingsActivity

class SettingsStoragePermissionClick(val activity: SettingsActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val hasPermission = ContextCompat.checkSelfPermission(activity.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        val permissions = mutableListOf<String>()
        if (!hasPermission) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        val isGranted = permissions.isEmpty()
        if (!isGranted) {
            // The result arrives, with request code 1009, in the activity's permission callback;
            // the chooser does not open on this click.
            ActivityCompat.requestPermissions(activity.getActivity(), permissions.toTypedArray(), 1009)
        }
        if (isGranted) {
            activity.openDirectoryChooser()
        }
    }
}
