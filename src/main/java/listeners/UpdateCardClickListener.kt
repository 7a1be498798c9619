package listeners

import android.view.View
import app.data.AppConstants
import com.talrivo.MyApplication
import com.talrivo.activities.SettingsActivity

/**
 * The Settings update card (kind 0): opens the update link the server gave, or the app's store
 * page when there is none.
 */
class UpdateCardClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // target must be a SettingsActivity; any other object throws ClassCastException on every
        // tap, before the click guard.
        val activity = target as SettingsActivity
        if (!AppConstants.utils.isClickAllowed()) return
        val link = MyApplication.instance.getUpdateLink()
        if (link.isNullOrEmpty()) {
            AppConstants.utils.openPlayStore(activity)
        } else {
            AppConstants.utils.openUrl(activity, link)
        }
    }
}
