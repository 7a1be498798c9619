/*
 * Hosts the sticker tab screen under a collapsing app bar and reacts to connectivity changes and a
 * special-offer broadcast. onCreate registers StickerReceiver for one action, sets up the toolbar
 * and adds StickerTabsFragment to the container. When that action arrives, the receiver schedules
 * a RunnableAction2 after 480 ms. Connectivity changes go through onConnectivityChanged, which
 * keeps promoEnabled in step, dismisses the offline snackbar that showNoInternetMessage put up,
 * and rebroadcasts checkInternetAction. snackbar, promoEnabled and startEnabled are not declared
 * here, so they come from BaseActivity.
 */
package com.talrivo.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import app.data.AppConstants
import app.data.EditorState
import app.listeners.ClickDispatcher
import app.listeners.RunnableAction2
import app.network2.Presenter
import app.stickers.StickerTabsFragment
import tasks.LoadRunnable

class StickersActivity : BaseActivity() {
    
    /**
     * One receiver per activity instance; onCreate registers this same object.
     */
    private val receiver = StickerReceiver()

    /**
     * Inner, so it can hand the enclosing activity to RunnableAction2. It reacts only to
     * EditorState.ACTION_SPECIAL_OFFER, and a null intent gives a null action, so it is ignored.
     */
    inner class StickerReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Any exception is printed and swallowed, so a bad broadcast cannot crash the
            // activity.
            try {
                val action = intent?.action
                if (action == EditorState.ACTION_SPECIAL_OFFER) {
                    Handler().postDelayed(RunnableAction2(this@StickersActivity, 3), 480)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Expands the app bar at once, without animation, before changing flags, so it is not left
     * half-collapsed. With hide true the toolbar scrolls away and re-enters collapsed; with hide
     * false the flags become 0 and the bar stays fixed. Any failure, such as the params not being
     * AppBarLayout.LayoutParams, is printed and ignored.
     */
    fun setScrollFlags(hide: Boolean) {
        try {
            findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true, false)
            val params = this.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).layoutParams
            val layoutParams = params as AppBarLayout.LayoutParams
            if (hide) {
                layoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED
            } else {
                layoutParams.scrollFlags = 0
            }
            // Assigning the params back makes the view apply the new scroll flags.
            this.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).layoutParams = layoutParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun scheduleLoad() {
        try {
            // Posts LoadRunnable to a Handler on this thread's looper to run after one second; the
            // call itself returns at once.
            Handler().postDelayed(LoadRunnable(this, 3), 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tells the user that stickers can't load offline. The snackbar is kept in `snackbar`, which
     * onConnectivityChanged dismisses on reconnect.
     */
    fun showNoInternetMessage() {
        try {
            // Does nothing if a snackbar is already shown or queued, so repeated offline reports
            // do not stack messages.
            if (snackbar != null && snackbar!!.isShownOrQueued) return
            snackbar = Snackbar.make(findViewById(R.id.container), getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE)
            snackbar!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // 0 equals RESULT_CANCELED, so the caller receives a cancel result on back.
        setResult(0)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_sticker)

        val filter = IntentFilter()
        filter.addAction(EditorState.ACTION_SPECIAL_OFFER)
        AppConstants.utils.registerAppReceiver(this, receiver, filter)
        Presenter.instance.initialize(MyApplication.holder.getContext())
        this.setSupportActionBar(this.findViewById(R.id.toolbar))
        // show followed by hide leaves the action bar hidden; the toolbar still gets the
        // navigation listener below.
        supportActionBar!!.show()
        supportActionBar!!.hide()

        supportFragmentManager
                .beginTransaction()
                .add(R.id.container, StickerTabsFragment(), null)
                .commit()
        this.findViewById<Toolbar>(R.id.toolbar)
                .setNavigationOnClickListener(ClickDispatcher(this, 3))
    }

    override fun onPause() {
        // Cleared before super.onPause and set again in onResume.
        startEnabled = false
        super.onPause()
    }

    override fun onResume() {
        startEnabled = true
        super.onResume()
    }

    override fun onConnectivityChanged(connected: Boolean) {
        // Acts only on a change. If promoEnabled is false and connected arrives true, the flag
        // becomes true, the snackbar is dismissed and the broadcast is sent; a second true report
        // does nothing.
        if (promoEnabled != connected) {
            this.promoEnabled = connected
            if (connected) {
                if (snackbar != null) {
                    if (snackbar!!.isShownOrQueued) {
                        snackbar!!.dismiss()
                    }
                }
            }
            // Sent on both gaining and losing the connection, so receivers of checkInternetAction
            // hear every change.
            val intn = Intent()
            intn.setAction(AppConstants.checkInternetAction)
            sendBroadcast(intn)
        }
    }
}
