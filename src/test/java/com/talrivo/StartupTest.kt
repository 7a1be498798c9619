package com.talrivo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.navigation.NavDeepLinkRequest
import app.data.AppConstants
import app.data.EditorState
import com.talrivo.activities.IntroActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import talrivo.server.BackendStandIn
import java.io.File

/** Start-up from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartupTest {
    private lateinit var server: BackendStandIn
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val prefs get() = NavDeepLinkRequest(context)

    @Before
    fun setUp() {
        server = BackendStandIn.startForApp()
        newProcess()
        online(true)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun firstRunShowsIntroAndStoresWhatTheBackendServed() {
        assertEquals(IntroActivity::class.java.name, launchSplash())
        // waitFor gives null after its 15 s timeout, so this fails instead of hanging when the
        // categories never arrive.
        assertNotNull(waitFor { MyApplication.instance.category })
        assertTrue(prefs.getString(EditorState.STORE_CATEGORY_RESPONSE).contains("Good Morning"))
        val settings = MyApplication.instance.settingContent!!
        assertEquals("feedback@example.com", prefs.getString("feedback_email"))
        assertEquals(1, prefs.getInt("AD_STATUS")) // extra.ads "admob"
        assertTrue(settings.data.sale!!.isEmpty())
        assertEquals(listOf(11, 12, 13), MyApplication.instance.category!!.data.map { it.id }) // status 1, scheduled 0, by sort
        val modules = server.requests.first { it.first == "modules-contents" }.second
        assertEquals("extra-updates-appshare-rate_app-sale", modules["modules"])
        assertTrue(modules["unique_token"]!!.isNotEmpty())
        // Country lookup (pointed at the stand-in too), then the install record
        assertNotNull(waitFor { true.takeIf { prefs.getBoolean(AppConstants.install_sent) } })
        // The install record is sent only after the country lookup, so the last one is taken.
        val install = server.requests.last { it.first == "install" }.second
        assertEquals("IN", install["country_code"])
        // The same token in both requests ties the install record to the device that asked for the
        // settings.
        assertEquals(modules["unique_token"], install["unique_token"])
    }

    @Test
    fun laterRunGoesToMain() {
        prefs.putBoolean("INTRO_SET", true)
        assertEquals(MainActivity::class.java.name, launchSplash())
    }

    @Test
    fun failedSettingsStillLeavesTheSplash() {
        server.failures["modules-contents"] = 500
        server.empty.add("categories")
        assertEquals(IntroActivity::class.java.name, launchSplash())
        assertNull(MyApplication.instance.settingContent)
        assertEquals(2, prefs.getInt("AD_STATUS")) // the value onPreExecute writes
        // Waits only until the empty categories answer is served. The sleep then gives the app
        // time to handle it before checking that nothing was stored.
        assertNotNull(waitFor { true.takeIf { server.requests.any { it.first == "categories" } } })
        Thread.sleep(300)
        assertEquals("", prefs.getString(EditorState.STORE_CATEGORY_RESPONSE))
        assertNull(MyApplication.instance.category)
    }

    @Test
    fun offlineStartAsksNothing() {
        online(false)
        assertEquals(IntroActivity::class.java.name, launchSplash())
        assertTrue(server.requests.isEmpty())
    }

    private fun launchSplash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // nextStartedActivity stays null until the splash starts something. The main looper is
        // idled between tries, so delayed starts still run.
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        assertNotNull("the splash started nothing", next)
        return next!!.component!!.className
    }

    private fun online(on: Boolean) {
        setOnline(context, on)
        // Fails early if the app's own network check disagrees with the shadowed network.
        assertEquals(on, AppConstants.utils.isNetworkAvailable(context))
    }

    companion object {
        /**
         * What a new process starts with: the statics an earlier test left behind, which Robolectric's new
         * application per test does not reset (its clock starts again, so an old click time refuses clicks).
         */
        fun newProcess() {
            EditorState.pendingCount = 0
            EditorState.currentTemplate = null
            AppConstants.utils.lastClickTime = 0
            // FileProvider keeps the folders of the first test's files dir
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
            // Robolectric's native graphics look up their JNI classes on the first file decode, and abort the JVM when
            // that happens on two picture threads at once: let it happen here, on the main thread, as at a device's boot
            if (!graphicsReady) {
                val file = File.createTempFile("boot", ".png")
                file.outputStream().use { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
                file.inputStream().use { BitmapFactory.decodeFileDescriptor(it.fd) }
                file.delete()
                graphicsReady = true
            }
        }
        /**
         * Static, so the boot decode runs once for all tests, not once per test.
         */
        private var graphicsReady = false

        /** Robolectric's default network has no internet capability: give it one (Wi-Fi), or take it away. */
        fun setOnline(context: Context, on: Boolean) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val caps = ShadowNetworkCapabilities.newInstance()
            if (on) {
                shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            }
            // Replaces the active network's capabilities. With on false the new object has no
            // internet capability, which reads as offline.
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        }

        /** Runs the main looper until [get] gives a value (background work runs meanwhile). */
        fun <T> waitFor(timeoutMs: Long = 15000, get: () -> T?): T? {
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                get()?.let { return it }
                // Lets background threads progress between looper passes.
                Thread.sleep(20)
            }
            return null
        }
    }
}
