/*
 * A clickable text link. Clicking the support-mail label either sends a broadcast or shows a toast
 * with the support email, depending on the broadcast flag. Clicking any other label opens
 * WebViewActivity with the span's url and the label as its title.
 */
package app.data

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.Toast
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.WebViewActivity

class LinkSpan(private val label: String, private val broadcast: Boolean, private val activity: Activity, private val span: URLSpan?) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Keeps the default link paint from super but removes the underline.
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        // Chooses the case by comparing label text with the support_mail string resource, so it
        // relies on the app context being set.
        if (label == MyApplication.instance.appContext!!.getString(R.string.support_mail)) {
            if (broadcast) {
                val intent = Intent()
                intent.action = EditorState.LINK_BROADCAST_ACTION
                activity.sendBroadcast(intent)
            } else {
                Toast.makeText(activity, MyApplication.instance.appContext!!.getString(R.string.support_email), Toast.LENGTH_SHORT).show()
            }
        } else {
            val intent = Intent(activity, WebViewActivity::class.java)
            // For non-support labels, span must not be null, or the !! throws when the link is
            // clicked.
            intent.putExtra("url", span!!.url)
            intent.putExtra("title", label)
            activity.startActivity(intent)
        }
    }
}
