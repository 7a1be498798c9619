package app.imageedit

import android.app.Activity
import android.app.Dialog

/**
 * Holds a dialog and its activity; the caller builds and shows the dialog, dismiss() closes it.
 */
class ProgressDialogHelper {

    var dialog: Dialog? = null
    var activity: Activity? = null

    fun dismiss() {
        try {
            if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        dialog = null
    }

    companion object {
        @JvmField
        var instance: ProgressDialogHelper? = null

        fun getInstance(): ProgressDialogHelper {
            if (instance == null) instance = ProgressDialogHelper()
            return instance!!
        }
    }
}
