package app.imageedit

import android.app.Activity
import android.app.Dialog

/**
 * Holds a dialog and its activity; nothing here shows or dismisses them.
 */
class ProgressDialogHelper {

    var dialog: Dialog? = null
    var activity: Activity? = null

    companion object {
        var instance: ProgressDialogHelper? = null
    }
}
