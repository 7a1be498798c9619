/*
 * Runs a deferred step on a BaseActivity chosen by actionType. A value of 0 casts the activity to
 * SaleActivity and payload to a String, then may rewrite the purchase text with policy links. Any
 * other value casts it to WorkSpaceActivity and payload to a Ref.IntRef, then scrolls the gradient
 * list. Mismatched types throw ClassCastException.
 */
package app.listeners

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.BaseActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.activities.WorkSpaceActivity
import app.data.AppConstants
import kotlin.jvm.internal.Ref

class TextAndScrollAction(val activity: BaseActivity, val payload: Any, val actionType: Int) : Runnable {

    override fun run() {
        when (actionType) {
            0 -> {
                val typedActivity = activity as SaleActivity
                val intentExtra = payload as String
                // The text is rebuilt only after txtPurSale has been laid out over more than one
                // line; single-line text is left as it is.
                if ((typedActivity.findCachedViewById(R.id.txtPurSale) as TextView).lineCount > 1) {
                    val isSubscribed = !MyApplication.getInstance().isFreeUser()
                    // The flags passed are the subscription state, whether policy_url and
                    // PRO_PRIVACY_URL are non-empty, and true; !! throws if either preference
                    // comes back null.
                    val formatText = typedActivity.buildPolicyText(
                        isSubscribed,
                        typedActivity.getPrefs().getString("policy_url")!!.length > 0,
                        typedActivity.getPrefs().getString("PRO_PRIVACY_URL")!!.length > 0,
                        true
                    )
                    AppConstants.utils.setLinkedHtmlText(
                        typedActivity.getActivity(), typedActivity.findCachedViewById(R.id.txtPurSale) as TextView,
                        if (MyApplication.getInstance().isFreeUser()) {
                            // Free users get policy_url, or payload when policy_url is empty,
                            // followed by payload. Subscribers get an empty first argument before
                            // those two. String.format ignores arguments beyond the format's
                            // specifiers, so the trailing true counts only if the format refers to
                            // it.
                            String.format(
                                formatText,
                                if (typedActivity.getPrefs().getString("policy_url")!!.length > 0) typedActivity.getPrefs()
                                    .getString("policy_url")!! else intentExtra,
                                intentExtra,
                                true
                            )
                        } else {
                            String.format(
                                formatText,
                                "",
                                if (typedActivity.getPrefs().getString("policy_url")!!.length > 0) typedActivity.getPrefs()
                                    .getString("policy_url")!! else intentExtra,
                                intentExtra,
                                true
                            )
                        },
                        true
                    )
                }
            }
            else -> {
                val nativeActivity = activity as WorkSpaceActivity
                // An element of -1 scrolls to position 0; any other value is used as the position
                // directly.
                val intRef = payload as Ref.IntRef
                (nativeActivity.findCachedViewById(R.id.gradientRecycler) as RecyclerView)
                    .scrollToPosition(if (intRef.element != -1) intRef.element else 0)
            }
        }
    }
}
