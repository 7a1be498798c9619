package ui

import android.media.MediaScannerConnection
import android.net.Uri
import android.util.Log

/** Logs each file the media scanner has gone over after saved works were deleted. */
object MediaScanListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        // One shared object for all scans, so it keeps no per-scan state.
        Log.d("MediaScan", "scanned $path")
    }
}
