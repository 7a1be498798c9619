/*
 * Receives both outcomes of the update-info task and only writes them to the debug log under the
 * tag AppUpdate; nothing else changes.
 */
package app.updates

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo

/**
 * Logs the outcome of MainActivity's Play update-info request; UpdatePromptListener acts on it.
 */
object UpdateInfoCallback : OnSuccessListener<AppUpdateInfo>, OnFailureListener {
    override fun onSuccess(info: AppUpdateInfo) {
        Log.d("AppUpdate", "availability " + info.updateAvailability() + ", version " + info.availableVersionCode())
    }

    /**
     * A failed request logs just the exception's message.
     */
    override fun onFailure(e: Exception) {
        Log.d("AppUpdate", "update info failed: " + e.message)
    }
}
