package com.talrivo

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDeepLinkRequest
import androidx.recyclerview.widget.RecyclerView
import app.data.AppConstants
import app.data.EditorState
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import com.onesignal.o1_2
import com.onesignal.z1_2
import app.notification.NotificationHandler
import com.talrivo.activities.ContentActivity
import com.talrivo.activities.FeatureDetailActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SaveTemplateActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.activities.SplashActivity
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.notification.MyNewFirebaseManager
import com.talrivo.notification.NotificationServiceExtension
import com.talrivo.pojos.Data
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import talrivo.server.BackendStandIn
import java.time.Duration

/** Ads, push, push token, counters, against the backend and SDK stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AdsPushTest {
    private lateinit var server: BackendStandIn
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every access builds a fresh NavDeepLinkRequest over the application current at
     * that moment.
     */
    private val prefs get() = NavDeepLinkRequest(context)

    @Before
    fun setUp() {
        server = BackendStandIn.startForApp()
        StartupTest.setOnline(context, true)
        StartupTest.newProcess()
    }

    @After
    fun tearDown() = server.stop()

    /** A locked template on the home grid: its dialog's claim button shows the rewarded ad, whose reward downloads it into the editor. */
    @Test
    fun lockedTemplateUnlocksThroughRewardedAd() {
        prefs.putInt("AD_STATUS", 1) // admob, as the splash stores extra.ads
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tapTemplate(main, "hearts")
        val unlock = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.ok) != null } }
        assertNotNull("no unlock dialog", unlock)
        // The zip is not fetched before the claim, so its count later proves the reward led to the
        // download.
        assertNull(server.counts["files/hearts.zip"])
        unlock!!.findViewById<View>(R.id.ok).performClick()
        val editor = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(WorkSpaceActivity::class.java.name, editor?.component?.className)
        assertEquals("hearts", (editor!!.getSerializableExtra("item") as Data).name)
        assertNotNull(server.counts["files/hearts.zip"])
    }

    /** A template opened in the editor counts a view; its save shows the interstitial, then the save screen, which counts a download. */
    @Test
    fun saveGoesThroughTheInterstitialToTheSaveScreen() {
        prefs.putInt("AD_STATUS", 1)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tapTemplate(main, "balloons")
        val editorIntent = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(WorkSpaceActivity::class.java.name, editorIntent?.component?.className)
        val editor = Robolectric.buildActivity(WorkSpaceActivity::class.java, editorIntent).setup().get()
        // Opening the editor alone must post the view count for item 101, before any save.
        assertNotNull(waitFor { server.counts["views/101"] })
        val ads = MyApplication.instance.getAdmobUtils()
        // Keep the loaded interstitial, so it can be compared after the save.
        val interstitial = waitFor { ads.interstitialAd }
        assertNotNull("no interstitial loaded at start", interstitial)
        editor.findViewById<View>(R.id.imageViewSave).performClick()
        val saved = waitFor { shadowOf(editor).nextStartedActivity }
        assertEquals(SaveTemplateActivity::class.java.name, saved?.component?.className)
        // Showing the interstitial replaces or clears the loaded one, so a different reference
        // means it was shown.
        assertNotSame("the interstitial was not shown", interstitial, ads.interstitialAd)
        Robolectric.buildActivity(SaveTemplateActivity::class.java, saved).setup()
        assertNotNull(waitFor { server.counts["downloads/101/zip_wp_upload"] })
    }

    /** Rules: AD_STATUS picks the banner's network (1 AdMob, 0 Audience Network); a Plus user gets none. */
    @Test
    fun bannerFollowsAdStatusAndStaysOffForPlus() {
        prefs.putInt(EditorState.CHANGE_SPAN_SIZE, 2) // as the splash sets it at the first launch
        prefs.putInt("AD_STATUS", 1)
        assertTrue(tagScreenBanner().second is e4.g_2)
        prefs.putInt("AD_STATUS", 0)
        assertTrue(tagScreenBanner().second is com.facebook.ads.AdView)
        plus()
        // No banner will ever be added for a Plus user, so waiting would only use up the full 15 s
        // timeout.
        val (holder, banner) = tagScreenBanner(waitForBanner = false)
        assertNull(banner)
        assertEquals(View.GONE, holder.visibility)
    }

    /** A template push fetches contents/{id} and opens that template through the splash and home; an unknown one just the splash. */
    @Test
    fun templatePushOpensTheTemplate() {
        val splash = openPush("""{"type":"template","content_id":"103"}""")
        assertTrue(server.requests.any { it.first == "contents/103" })
        // The extra carries the content fetched from contents/103, so its id is the number 103,
        // not the string from the push.
        assertEquals(103, (splash.getSerializableExtra("dataBean") as Data).id)
        val main = next(splash)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val content = next(main)
        assertEquals(ContentActivity::class.java.name, content.component!!.className)
        assertEquals("hearts", (content.getSerializableExtra("dataBean") as Data).name)
        // a template the backend no longer serves still opens the app, without one
        assertNull(openPush("""{"type":"template","content_id":"999"}""").getSerializableExtra("dataBean"))
    }

    /** A search push opens the search screen with its tag through the splash and home. */
    @Test
    fun searchPushOpensTheTag() {
        val splash = openPush("""{"type":"search","tag":"birthday"}""")
        assertEquals("search", splash.getStringExtra("activityName"))
        // Splash, then home, then the search screen.
        val results = next(next(splash))
        assertEquals(SearchActivity::class.java.name, results.component!!.className)
        assertEquals("birthday", results.getStringExtra("tag"))
    }

    /** Rules: a received sale push is shown to a free user and dropped for a Plus user; other pushes still show. */
    @Test
    fun salePushIsDroppedForPlusUser() {
        assertNotNull(receive("""{"type":"sale"}""").shown)
        plus()
        val sale = receive("""{"type":"sale"}""")
        // The extension completes the event without showing anything, so the push is dropped
        // rather than left pending.
        assertTrue(sale.completed)
        assertNull(sale.shown)
        // Only the sale type is dropped for a Plus user.
        assertNotNull(receive("""{"type":"template","content_id":"101"}""").shown)
    }

    /** A refreshed FCM token reaches AppsFlyer as its uninstall token. */
    @Test
    fun newPushTokenGoesToAppsFlyer() {
        Robolectric.setupService(MyNewFirebaseManager::class.java).onNewToken("fcm-token-1")
        val stored = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("afUninstallToken", "")
        assertTrue(stored!!.contains("fcm-token-1"))
    }

    /** The first start registers the install once, though the home screen asks again. */
    @Test
    fun firstStartRegistersTheInstallOnce() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash sets install_sent once the install is registered.
        assertNotNull(waitFor { true.takeIf { prefs.getBoolean(AppConstants.install_sent) } })
        assertNotNull(waitFor { shadowOf(splash).nextStartedActivity })
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The share image fetch shows the home screen has started its own startup work.
        assertNotNull(waitFor { server.counts["files/share.png"] })
        waitFor(500) { null } // let the home screen's own install check run
        // Exactly one install request across both screens.
        assertEquals(1, server.requests.count { it.first == "install" })
    }

    // ---- helpers ----

    /** The stored Plus flag, as the billing helper writes it after a verified purchase. */
    private fun plus() = prefs.putBoolean(AppConstants.DEFAULT_LANGUAGE_PLACEHOLDER, true)

    /** Taps the template [name] in the home screen's grid. */
    private fun tapTemplate(main: MainActivity, name: String) {
        // Grids can sit in child fragments, so templateGrids searches the whole fragment tree.
        val grid = waitFor { templateGrids(main.supportFragmentManager).firstOrNull { f -> f.stringsList.any { it.name == name } } }
        assertNotNull("no grid with $name", grid)
        val position = grid!!.stringsList.indexOfFirst { it.name == name }
        val list = grid.requireView().findViewById<RecyclerView>(R.id.recyclerViewTemplates)
        val item = waitFor {
            // The list has no size until it is measured and laid out, and without that no view
            // holder is bound. A 1080 by 4000 frame binds the items whose rows fit in it.
            list.measure(0, 0)
            list.layout(0, 0, 1080, 4000)
            list.findViewHolderForAdapterPosition(position)
        }!!.itemView
        AppConstants.utils.lastClickTime = 0 // the double-tap guard's clock is Robolectric's, restarted per test
        // A second on the clock past lastClickTime, so the tap is not taken as a repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        item.performClick()
    }

    /** Opens a tag's results (FeatureDetailActivity) and gives its banner holder and the banner put in it. */
    private fun tagScreenBanner(waitForBanner: Boolean = true): Pair<ConstraintLayout, View?> {
        val screen = Robolectric.buildActivity(
            FeatureDetailActivity::class.java,
            Intent(context, FeatureDetailActivity::class.java).putExtra("tagName", "birthday")
        ).setup().get()
        val holder = screen.findViewById<ConstraintLayout>(R.id.adHolderLayout)
        // Wait until the tag results have loaded, since the banner holder is read after that.
        assertNotNull(waitFor { true.takeIf { screen.stringsList.isNotEmpty() } })
        return holder to if (waitForBanner) waitFor { holder.getChildAt(0) } else holder.getChildAt(0)
    }

    /** Taps a push with this data as OneSignal would (the handler the app set at start) and gives the splash intent. */
    private fun openPush(data: String): Intent {
        // The handler must belong to the current application, so one set for an earlier test's
        // application is not used.
        val handler = waitFor { (OneSignal.o as? NotificationHandler)?.takeIf { it.application === context } }
        assertNotNull("no OneSignal open handler set", handler)
        handler!!.notificationOpened(OSNotificationOpenedResult(o1_2(JSONObject(data))))
        // The handler starts the splash from the application, not from an activity.
        val splash = waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals(SplashActivity::class.java.name, splash?.component?.className)
        return splash!!
    }

    /** Starts the activity of [intent] and gives the intent it starts next. */
    private fun next(intent: Intent): Intent {
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
        val started = waitFor { shadowOf(activity).nextStartedActivity }
        assertNotNull("${activity.javaClass.simpleName} started nothing", started)
        return started!!
    }

    /** A push received as OneSignal hands it to the app's notification service extension. */
    private fun receive(data: String): z1_2 {
        val event = z1_2(o1_2(JSONObject(data)))
        NotificationServiceExtension().remoteNotificationReceived(context, event)
        return event
    }

    /** Runs the main looper, its clock going forward (the screens post their work with delays), until [get] gives a value. */
    private fun <T> waitFor(timeoutMs: Long = 15000, get: () -> T?): T? {
        // The timeout is wall-clock time. Each round moves the looper clock 100 ms and sleeps 20
        // ms, so 15000 ms allows at most 750 rounds, up to 75 s of looper time.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            get()?.let { return it }
            Thread.sleep(20)
        }
        // Null means timed out, and callers assert on it.
        return null
    }

    private fun templateGrids(fm: FragmentManager): List<TemplatesFragment> =
        fm.fragments.flatMap { listOfNotNull(it as? TemplatesFragment) + templateGrids(it.childFragmentManager) }
}
