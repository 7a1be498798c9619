/*
 * Chooses between Play's update flow and the app's own update check once the update-info task
 * completes. A downloaded update goes to onStateUpdateDownloaded. An available update the server
 * asks for, when the type is allowed, starts the immediate or flexible flow. Every other outcome,
 * including an exception, ends in activity.checkForUpdates.
 */
package app.prompts

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.talrivo.MyApplication
import com.talrivo.activities.MainActivity

/**
 * Starts Play's update flow when the server asks for an update: immediate when it is forced,
 * flexible when optional. Without Play's flow the server's own update dialog shows instead.
 */
class UpdatePromptListener(val activity: MainActivity) : OnCompleteListener<AppUpdateInfo> {
    override fun onComplete(task: Task<AppUpdateInfo>) {
        try {
            val manager = activity.appUpdateManager
            // A failed task or a missing manager falls through to checkForUpdates.
            if (task.isSuccessful && manager != null) {
                val info = task.result
                val app = MyApplication.instance
                val force = app.isForceUpdate()
                // An update already downloaded is handed on instead of starting a new flow.
                if (info.installStatus() == InstallStatus.DOWNLOADED) {
                    activity.onStateUpdateDownloaded()
                    return
                }
                val type = if (force) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
                // An update already under way counts as available, so its flow can be started
                // again.
                val available = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ||
                    info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                // Example: force false and isOptionalUpdate false means no flow, and the code
                // reaches checkForUpdates.
                if (available && (force || app.isOptionalUpdate()) && info.isUpdateTypeAllowed(type)) {
                    manager.startUpdateFlowForResult(info, type, activity, MainActivity.REQUEST_CODE_UPDATE)
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached whenever neither return above ran, and also after an exception.
        activity.checkForUpdates()
    }
}
