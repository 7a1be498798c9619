/*
 * Shows WebViewActivity's top progress bar while a page load is in mid-progress and hides it
 * otherwise.
 */
package app.listeners

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.view.View
import com.talrivo.R
import com.talrivo.activities.WebViewActivity

class WebProgressClient(
    private val activity: WebViewActivity
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, progress: Int) {
        super.onProgressChanged(view, progress)
        // The range is inclusive, so 6 and 84 show the bar; for example 50 shows it, while 3 or 90
        // hide it.
        if (progress in 6..84)
            activity.findViewById<View>(R.id.progressTopBar).visibility = View.VISIBLE
        else
            activity.findViewById<View>(R.id.progressTopBar).visibility = View.GONE
    }
}
