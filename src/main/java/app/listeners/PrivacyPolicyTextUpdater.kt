/*
 * Replaces the privacy-policy text with a line-broken version when the text view has wrapped past
 * one line. It builds the HTML from buildPolicyText and three URLs taken from userData. The check
 * reads lineCount at run time, so before layout the count is 0 and the text stays as it was.
 */
package app.listeners

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.talrivo.R
import com.talrivo.activities.BaseActivity
import kotlin.jvm.internal.Ref
import app.data.AppConstants

class PrivacyPolicyTextUpdater(
    private val view: View,
    private val activity: BaseActivity,
    private val enableRestore: Ref.BooleanRef
) : Runnable {

    override fun run() {
        val textView = view.findViewById<AppCompatTextView>(R.id.textViewPrivacyPolicy)
        if (textView.lineCount > 1) {

            val htmlFormat = activity.buildPolicyText(
                breakLine = true
            )

            // Arguments in order: blank if enableRestore.element is true, else the non-empty
            // policy_url or PRO_PRIVACY_URL. Next comes the same policy_url-or-PRO_PRIVACY_URL
            // choice without the restore check, and last PRO_PRIVACY_URL on its own. Each !!
            // requires those keys to be present.
            AppConstants.utils.setLinkedHtmlText(
                activity.getActivity(),
                view.findViewById(R.id.textViewPrivacyPolicy),
                String.format(
                    htmlFormat,
                    if (enableRestore.element) ""
                    else (if (activity.userData.getString("policy_url")!!.isNotEmpty()) activity.userData.getString("policy_url")
                    else activity.userData.getString("PRO_PRIVACY_URL"))!!,
                    (if (activity.userData.getString("policy_url")!!.isNotEmpty()) activity.userData.getString("policy_url")
                    else activity.userData.getString("PRO_PRIVACY_URL"))!!,
                    activity.userData.getString("PRO_PRIVACY_URL")!!
                ),
                false
            )
        }
    }
}
