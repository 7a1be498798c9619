/*
 * Walks through app start and prints what each screen shows, without asserting anything. It starts
 * the backend server and prepares the store and media store, then builds SplashActivity. For up to
 * four hops it builds whichever activity was started last. IntroActivity gets three continue
 * clicks so that it moves on, and the loop stops early once nothing new starts. The requested
 * backend paths are printed at the end, and the server is stopped in finally even when a step
 * throws.
 */
package com.talrivo

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talrivo.activities.IntroActivity
import com.talrivo.activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talrivo.server.BackendStandIn

/**
 * Starts the app: the backend stand-in, the store stand-in and the media store stand-in, then the launcher activity under Robolectric, following the
 * activities it starts (through the intro's pages) and printing what each screen shows.
 * Run: bash tools/build.sh test -Dtest=StartAppRun
 */
@RunWith(RobolectricTestRunner::class)
class StartAppRun {
    @Test
    fun run() {
        val server = BackendStandIn.startForApp()
        StartupTest.setOnline(RuntimeEnvironment.getApplication(), true)
        StartupTest.newProcess()
        BillingTest.presentStore(RuntimeEnvironment.getApplication())
        GalleryTest.presentMediaStore()
        try {
            var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            show(activity)
            // At most four hops bound the walk after the splash.
            for (hop in 1..4) {
                val intent: Intent = StartupTest.waitFor { shadowOf(activity).nextStartedActivity } ?: break
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(cls, intent).setup().get()
                show(activity)
                if (activity is IntroActivity) {
                    val next = activity.findViewById<View>(R.id._BTN_CONTINUE)
                    // waitFor(300) { null } serves as a 300 ms pause between intro pages.
                    repeat(3) { next.performClick(); StartupTest.waitFor(300) { null } }
                }
            }
            println("backend requests: " + server.requests.map { it.first })
        } finally {
            server.stop()
        }
    }

    private fun show(activity: Activity) {
        println("=== " + activity.javaClass.simpleName)
        val texts = ArrayList<String>()
        collect(activity.window.decorView, texts)
        texts.forEach { println("  " + it) }
    }

    private fun collect(view: View, out: MutableList<String>) {
        // An invisible view is skipped together with all of its children.
        if (view.visibility != View.VISIBLE) return
        // Only non-blank text is printed, tagged with the view's class name.
        if (view is TextView && view.text.isNotBlank()) out.add("[" + view.javaClass.simpleName + "] " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }
}
