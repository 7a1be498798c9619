/*
 * Rewrites the privacy-policy text with line breaks once its text view spans more than one line.
 * It fills the format from buildPolicyText with three link targets read from userData. lineCount
 * is 0 before the view is laid out, and a run at that point leaves the text unchanged.
 */
package app.listeners

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.talrivo.R
import com.talrivo.activities.BaseActivity
import kotlin.jvm.internal.Ref
import app.data.AppConstants

class PrivacyPolicyTextRefresher(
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

            // The first format argument is blank while enableRestore is set. Otherwise it is
            // policy_url when that is non-empty, and PRO_PRIVACY_URL if not; the second argument
            // always makes the same choice. The third is always PRO_PRIVACY_URL.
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
