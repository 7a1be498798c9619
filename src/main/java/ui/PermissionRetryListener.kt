package ui

import android.Manifest
import android.content.DialogInterface
import com.talrivo.fragments.SavedFragment

/**
 * The "allow" button of the saved-works permission dialog: asks for storage access again (code 99).
 */
class PermissionRetryListener(private val fragment: SavedFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        // The answer comes to the fragment's onRequestPermissionsResult under request code 99.
        fragment.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 99)
    }
}
