/*
 * Deletes saved files when an action in a bottom sheet is tapped, acting either on the current
 * selection or on one file at a given position. The sheet is closed first, then one of three paths
 * runs. Index -1 hands off to the fragment's bulk delete. On API 30 and later the fragment's
 * deleteFiles receives a content URI and the path. On older releases the file is deleted here,
 * dropped from the fragment's list and adapter, and a reminder update is broadcast.
 */
package app.stickers

import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.data.AppConstants
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talrivo.MyApplication
import com.talrivo.fragments.SavedFragment

class FileActionClickListener(val dialog1: BottomSheetDialog, val index: Int, val fragment: SavedFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Taps the shared click guard rejects are ignored, so a quick second tap cannot start
        // another delete.
        if (AppConstants.utils.isClickAllowed()) {
            dialog1.cancel()
            // -1 means the whole current selection rather than one row.
            if (index == -1) {
                fragment.deleteSelected()
            } else if (Build.VERSION.SDK_INT >= 30) {
                val files: ArrayList<Uri?> = ArrayList<Uri?>();
                files.add(
                    fragment.findImageUri(
                        fragment.requireActivity(),
                        fragment.fileList[index].name
                    )
                )
                val paths: ArrayList<String> = ArrayList<String>();
                paths.add(fragment.fileList[index].absolutePath)
                fragment.deleteFiles(fragment.requireActivity() as AppCompatActivity, files, paths)
            } else {
                try {
                    val absolutePath: String = fragment.fileList[index].absolutePath
                    // The reminder tied to this image path is removed before the file, even if the
                    // file no longer exists on disk.
                    MyApplication.instance.dbHelper.deleteReminderByImagePath(
                        fragment.requireActivity() as AppCompatActivity,
                        absolutePath
                    )
                    if (fragment.fileList[index].exists()) {
                        // The media scanner is told only after a successful delete, so its index
                        // stops listing the file.
                        if (fragment.fileList[index].delete()) {
                            MediaScannerConnection.scanFile(
                                fragment.hostActivity,
                                arrayOf<String?>(absolutePath), null,
                                ScanLogListener.quietInstance
                            )
                        }
                        // List and adapter rows are removed at the same index to keep positions
                        // aligned; this runs whenever the file existed, even if delete returned
                        // false.
                        fragment.fileList.removeAt(index)
                        fragment.removeAt(index)
                    }
                    // This broadcast goes out whether or not the file existed.
                    val intent: Intent = Intent()
                    intent.setAction(AppConstants.updateReminderAction)
                    fragment.requireActivity().sendBroadcast(intent)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
