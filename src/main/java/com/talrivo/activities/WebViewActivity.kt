/*
 * Shows a web page whose url and title come from intent extras, with a retry layout for offline
 * use. onCreate sets up the toolbar and title, then loads the page only if the network is
 * available; otherwise it shows incNoNet. The retry views get their own click listeners. loadPage
 * enables JavaScript and attaches WebProgressClient once a url is loaded.
 */
package com.talrivo.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrivo.R
import app.data.AppConstants
import app.listeners.ActionClickListener5
import app.listeners.DispatchClickListener
import app.listeners.WebProgressClient

class WebViewActivity : BaseActivity() {
    /** Time of the last accepted retry tap, for the one-second tap guard. */
    @JvmField
    var lastClickTime: Long = 0

    @SuppressLint("SetJavaScriptEnabled")
    fun loadPage() {
        findViewById<WebView>(R.id.webView).getSettings().setJavaScriptEnabled(true)
        // Loads only a non-null, non-empty url; with an empty one the view stays blank and gets no
        // chrome client.
        if (this.getIntent()!!.getExtras()!!.getString("url") != null && this.getIntent()!!.getExtras()!!.getString("url")!!.length > 0) {
            findViewById<WebView>(R.id.webView).loadUrl(this.getIntent()!!.getExtras()!!.getString("url")!!)
            findViewById<WebView>(R.id.webView).webChromeClient = WebProgressClient(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        setContentView(R.layout.activity_mywebview)
        setSupportActionBar(findViewById(R.id.toolbarWebView))
        // A missing title extra gives null here, but a missing extras bundle throws.
        findViewById<AppCompatTextView>(R.id.title).text = this.getIntent()!!.getExtras()!!.getString("title")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false) // the title view shows the page's title
        supportActionBar!!.show()
        // Renders the web view in software instead of on a hardware layer.
        findViewById<WebView>(R.id.webView).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        findViewById<AppCompatTextView>(R.id.btnRetry).setOnClickListener(ActionClickListener5(this, 3))
        // Both views start hidden; with network they stay hidden, and without it only incNoNet
        // is shown.
        findViewById<View>(R.id.prgWebview).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.incNoNet).visibility = View.GONE
        if (AppConstants.isNetworkAvailable(getActivity())) {
            loadPage()
            findViewById<View>(R.id.prgWebview).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.incNoNet).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.incNoNet).visibility = View.VISIBLE
        }
        try {
            // Result is not used here.
            AppConstants.isNetworkAvailable(getActivity())
            findViewById<ConstraintLayout>(R.id.layoutRetry).setOnClickListener(DispatchClickListener(this, 3))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The up arrow acts as back; the item is still passed to super, and super's result is
        // returned.
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without inflating anything, so the menu has no items.
        return true
    }

    /**
     * Only delegates to super; nothing is released here.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        const val MAX_UNUSED = 0
    }
}
