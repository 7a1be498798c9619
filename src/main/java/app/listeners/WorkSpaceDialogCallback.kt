/*
 * Responds to the outcome of an ad dialog in the editor. Accepting or rejecting clears the ad
 * manager's callback and loads the next ad, and only accepting applies the named template.
 */
package app.listeners

import app.ads.FacebookBannerAd
import com.talrivo.MyApplication
import com.talrivo.activities.WorkSpaceActivity

class WorkSpaceDialogCallback(private val activity: WorkSpaceActivity, private val templateName: String) : FacebookBannerAd.Callback {

    override fun onAccept() {
        MyApplication.instance().adManager().callback = null
        MyApplication.instance().adManager().load()
        activity.applyTemplate(templateName)
    }

    override fun onReject() {
        MyApplication.instance().adManager().callback = null
        MyApplication.instance().adManager().load()
    }

    override fun onDismiss() {
        MyApplication.instance().adManager().show()
        // The progress dialog is dismissed only when it and its inner dialog exist and the inner
        // dialog is showing.
        if (activity.progressDialog != null && activity.progressDialog!!.dialog != null) {
            if (activity.progressDialog!!.dialog!!.isShowing) {
                activity.progressDialog!!.dismiss()
            }
        }
    }

    override fun onExtra() {
    }
}
