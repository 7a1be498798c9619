/*
 * A ClickableSpan whose click action depends on its own text. If the text equals the localized
 * restore_purchase string, it restores purchases through SettingsActivity, broadcasts
 * premiumPurchasedKey and shows a long success snackbar. Any other text opens WebViewActivity with
 * the span's URL and the text as the title. Links are drawn without underline.
 */
package app.listeners

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.Snackbar
import com.talrivo.R
import com.talrivo.activities.SettingsActivity
import com.talrivo.activities.WebViewActivity
import app.data.AppConstants

class LinkClickableSpan(
    private val text: String,
    private val activity: Activity,
    private val settingsActivity: SettingsActivity,
    private val urlSpan: URLSpan?
) :
    ClickableSpan() {

    override  fun onClick(widget: View) {
        val selectedTxt = text
        // The comparison is with the string resolved in the current locale. A span built with text
        // from another locale therefore takes the web-view branch.
        if (selectedTxt == activity.getString(R.string.restore_purchase)) {
            SettingsActivity.restorePurchase(settingsActivity)
            val intent=Intent()
            intent.action=AppConstants.premiumPurchasedKey
            settingsActivity.sendBroadcast(intent)
            (Snackbar.make((settingsActivity.findViewById<View>(R.id.clSettingMain) as ConstraintLayout),
                settingsActivity.getString(R.string.restore_success),
                Snackbar.LENGTH_LONG)).show()
        } else {
            val intent = Intent(activity, WebViewActivity::class.java)
            // urlSpan must be non-null for every span whose text is not the restore label, or this
            // line throws.
            intent.putExtra("url", urlSpan!!.url)
            intent.putExtra("title", selectedTxt)
            activity.startActivity(intent)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // The base class styling runs first, and then the underline is removed.
        ds.isUnderlineText = false
    }

}
