/*
 * Covers the settings screen and what it opens. Each test reaches SettingsActivity the way a user
 * does, through openSettings (splash, home, menu). It then clicks rows and checks the started
 * intents, the strings shown and the prefs written through NavDeepLinkRequest. Robolectric's
 * shadow activities record started intents, so most checks read nextStartedActivity right after a
 * click. The companion helpers are shared with other tests: startServerWith replaces the server
 * with one over edited data, and text and texts read what the view tree shows. SavedImages answers
 * media store queries with a fixed file list, so the storage move test has images to move.
 */
package com.talrivo

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.NavDeepLinkRequest
import androidx.recyclerview.widget.RecyclerView
import app.data.AppConstants
import com.talrivo.activities.FeedbackActivity
import com.talrivo.activities.LanguagesActivityNew
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SettingsActivity
import com.talrivo.activities.SplashActivity
import com.talrivo.activities.WebViewActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowSystemClock
import talrivo.server.BackendStandIn
import java.io.File
import java.time.Duration
import java.util.Locale

/** Settings, language, feedback, web view: reached from the home screen's menu. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * A var, because the update card test stops the default server and puts another in its place.
     * tearDown stops whichever one is current.
     */
    private lateinit var server: BackendStandIn
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Builds a new NavDeepLinkRequest over the application on every access.
     */
    private val prefs get() = NavDeepLinkRequest(context)
    /**
     * The default locale as it was when the test instance was created. tearDown restores it, so a
     * language change in one test does not carry into the next.
     */
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        server = BackendStandIn.startForApp()
        StartupTest.setOnline(context, true)
        StartupTest.newProcess()
    }

    @After
    fun tearDown() {
        server.stop()
        Locale.setDefault(locale)
    }

    @Test
    fun settingsOpensFromTheHomeMenu() {
        val settings = openSettings()
        assertEquals("v3.4.5", text(settings, R.id.tv_version))
        assertEquals("English", text(settings, R.id.tv_current_language))
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.card_feedback).visibility) // the stand-in gives a feedback address
        assertEquals(View.GONE, settings.findViewById<View>(R.id.update_card).visibility) // app_ver 133 is this version
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.settings_purchase_group).visibility) // an unpaid user is offered Plus
        assertEquals(View.GONE, settings.findViewById<View>(R.id.settings_discount_group).visibility) // and is no member

        // The other-apps row starts a VIEW intent whose data host is the store's site.
        settings.findViewById<View>(R.id.card_other).performClick()
        val other = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, other.action)
        assertEquals("play.google.com", other.data!!.host)

        settings.findViewById<View>(R.id.card_share).performClick()
        val share = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps the real share intent in EXTRA_INTENT, so its text is read from there.
        val shared = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Make greeting and story images")) // appshare text

        settings.findViewById<View>(R.id.iv_back).performClick() // the toolbar's FAQ
        val faq = shadowOf(settings).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, faq.component!!.className)
        assertEquals(context.getString(R.string.faq), faq.getStringExtra("title"))
    }

    @Test
    fun choosingAnotherLanguageChangesTheStringsAfterRestart() {
        val settings = openSettings()
        // Captured before the switch, to compare with the same string after the restart.
        val english = settings.getString(R.string.privacyPolicy)
        settings.findViewById<View>(R.id.language_layout).performClick()
        // Clicking the language row finishes settings. The intent it started is replayed below
        // into a new LanguagesActivityNew.
        assertTrue(settings.isFinishing)
        val languages = Robolectric.buildActivity(LanguagesActivityNew::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val list = languages.findViewById<RecyclerView>(R.id.recyclerViewLanguages)
        // Measuring with unspecified specs and then laying out lets the list bind its holders, so
        // findViewHolderForAdapterPosition can find a row.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        assertEquals(listOf("en", "es"), languages.languages.map { it.languageCode }) // the languages the app holds
        val spanish = languages.languages.indexOfFirst { it.languageCode == "es" }
        // Exactly one language is checked before the click, and it is English.
        assertTrue(languages.languages.single { it.isChecked }.languageCode == "en")
        list.findViewHolderForAdapterPosition(spanish)!!.itemView.performClick()

        // Choosing a language stores its code, finishes the list and restarts SettingsActivity.
        // The restarted activity is built from that intent.
        assertTrue(languages.isFinishing)
        assertEquals("es", prefs.getString(AppConstants.defaultLanguage))
        val restarted = shadowOf(languages).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, restarted.component!!.className)
        val again = Robolectric.buildActivity(SettingsActivity::class.java, restarted).setup().get()
        assertEquals("Español", text(again, R.id.tv_current_language))
        val spanishText = again.getString(R.string.privacyPolicy)
        // A different privacy string after the restart shows the resources now resolve in Spanish.
        assertFalse(spanishText == english)
        assertTrue(text(again, R.id.textViewPrivacyPolicy).contains(spanishText))
        // texts walks the whole window, so these words may come from any row's TextView.
        assertTrue(texts(again.window.decorView).containsAll(listOf("Ajustes", "Idioma", "Opiniones", "Valóranos"))) // the rows' words
    }

    @Test
    fun feedbackRefusesAnEmptyMessageAndMailsAFilledOne() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.card_feedback).performClick()
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()

        feedback.findViewById<View>(R.id.btnSendFeedback).performClick()
        // Runs posted UI work, so the prompt text is in the tree before texts reads it.
        shadowOf(Looper.getMainLooper()).idle()
        // With an empty message nothing is started and the activity stays open.
        assertNull(shadowOf(feedback).nextStartedActivity)
        assertFalse(feedback.isFinishing)
        assertTrue(texts(feedback.window.decorView).contains(feedback.getString(R.string.enter_feedback_message)))

        // Selects the issue type, so the subject below ends with the report_issue label.
        feedback.findViewById<View>(R.id.radioIssue).performClick()
        feedback.findViewById<EditText>(R.id.etFeedbackMessage).setText("The share button does nothing")
        feedback.findViewById<View>(R.id.btnSendFeedback).performClick()
        val chooser = shadowOf(feedback).nextStartedActivity
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Without an attachment the mail is an ACTION_SENDTO on a mailto uri, wrapped in a
        // chooser.
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertArrayEquals(arrayOf("feedback@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)) // the stand-in's feedback_mail
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith(feedback.getString(R.string.report_issue)))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("The share button does nothing"))
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun feedbackWithAScreenshotIsSentAsAnAttachment() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.card_feedback).performClick()
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        feedback.findViewById<View>(R.id.tvAttachScreenshot).performClick()
        // The picker is started for a result, and its chooser wraps the GET_CONTENT intent in
        // EXTRA_INTENT.
        val pick = shadowOf(feedback).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        val shot = Uri.parse("content://media/external/images/media/7")
        // Replays the picker's result as if the user chose this image uri.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(shot))
        assertEquals(feedback.getString(R.string.screenshot_attached), text(feedback, R.id.tvAttachScreenshot))

        feedback.findViewById<EditText>(R.id.etFeedbackMessage).setText("Lovely templates")
        feedback.findViewById<View>(R.id.btnSendFeedback).performClick()
        val mail = shadowOf(feedback).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // With a screenshot the mail becomes ACTION_SEND, typed message/rfc822, with the uri as
        // EXTRA_STREAM.
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("message/rfc822", mail.type)
        assertEquals(shot, mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertArrayEquals(arrayOf("feedback@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith(feedback.getString(R.string.feedback))) // feedback is preselected
    }

    @Test
    fun policyLinkOpensTheWebViewOnTheStandInsPage() {
        val toPolicy = policyLink(openSettings())
        assertEquals(WebViewActivity::class.java.name, toPolicy.component!!.className)
        val web = Robolectric.buildActivity(WebViewActivity::class.java, toPolicy).setup().get()
        // The title extra is what the toolbar's title view shows.
        assertEquals(toPolicy.getStringExtra("title"), text(web, R.id.title))
        assertFalse(texts(web.window.decorView).contains(web.getString(R.string.app_name))) // the toolbar reads the page's title alone
        // The shadow WebView records the last url it was asked to load.
        assertEquals(policyUrl(), shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // A real HTTP call to the server confirms the page is served and contains "Policy".
        OkHttpClient().newCall(Request.Builder().url(policyUrl()).build()).execute().use {
            assertEquals(200, it.code())
            assertTrue(it.body()!!.string().contains("Policy"))
        }
    }

    @Test
    fun webViewOfflineLoadsNothingUntilARetryOnline() {
        val toPolicy = policyLink(openSettings())
        // Offline is set after settings opened but before the web view is built, so its first load
        // already sees no network.
        StartupTest.setOnline(context, false)
        val web = Robolectric.buildActivity(WebViewActivity::class.java, toPolicy).setup().get()
        val webView = web.findViewById<WebView>(R.id.webView)
        assertNull(shadowOf(webView).lastLoadedUrl)
        // The no-network layout is shown instead of loading.
        assertEquals(View.VISIBLE, web.findViewById<View>(R.id.incNoNet).visibility)
        web.findViewById<View>(R.id.btnRetry).performClick()
        // A retry while offline still loads nothing.
        assertNull(shadowOf(webView).lastLoadedUrl) // still offline
        StartupTest.setOnline(context, true)
        // The same retry after going online loads the policy url.
        web.findViewById<View>(R.id.btnRetry).performClick()
        assertEquals(policyUrl(), shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun updateCardShowsANewerVersionAndOpensItsLink() {
        // Replaces the default server with one whose modules data reports a higher app_ver than
        // the one noted in settingsOpensFromTheHomeMenu, so the update card is shown.
        server.stop()
        server = startServerWith("update") { it.replace("\"app_ver\": \"133\"", "\"app_ver\": \"134\"") }
        val settings = openSettings()
        val card = settings.findViewById<View>(R.id.update_card)
        assertEquals(View.VISIBLE, card.visibility)
        // Moves the clock forward before the click, as openSettings does before its menu tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        card.performClick()
        val open = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The card opens the update page served by this server.
        assertEquals(server.url() + "files/update.html", open.dataString)
    }

    private fun policyUrl() = server.url() + "files/policy.html"

    /** Taps each link of the policy text; returns what the one to the server's policy page starts. */
    private fun policyLink(settings: SettingsActivity): Intent {
        val textView = settings.findViewById<TextView>(R.id.textViewPrivacyPolicy)
        // Every ClickableSpan over the whole text is collected, whatever its position.
        val spans = (textView.text as Spanned).getSpans(0, textView.text.length, ClickableSpan::class.java)
        // Each span's onClick runs and the intent it started is read at once. Spans that start
        // nothing drop out through mapNotNull.
        val opened = spans.mapNotNull { it.onClick(textView); shadowOf(settings).nextStartedActivity }
        val toPolicy = opened.firstOrNull { it.getStringExtra("url") == policyUrl() }
        // On failure the message lists the url extra of every link that was opened.
        assertNotNull("no link opens " + policyUrl() + " in " + opened.map { it.getStringExtra("url") }, toPolicy)
        return toPolicy!!
    }

    /** The folder row is hidden from Android 11 on; the tree the user picks comes back as the system returns it. */
    @Test
    fun newStorageFolderMovesTheSavedImages() {
        // The old folder lives under the app's external files dir and is stored as the storage
        // path before settings opens.
        val oldFolder = File(context.getExternalFilesDir(null), "Pictures/Talrivo").apply { mkdirs() }
        val saved = listOf(File(oldFolder, "Talrivo1.png"), File(oldFolder, "Talrivo2.png"))
        saved.forEach { it.writeBytes(byteArrayOf(1, 2, 3)) }
        // Set before the provider is registered. SavedImages.query returns these two files.
        SavedImages.files = saved
        // Registered under MediaStore.AUTHORITY, so media store queries during the move reach
        // SavedImages.
        Robolectric.setupContentProvider(SavedImages::class.java, MediaStore.AUTHORITY)
        // beforeSettings runs after MainActivity is built and before the menu click, so settings
        // reads this path when it is created.
        val settings = openSettings { prefs.putString(AppConstants.storagePathKey, oldFolder.absolutePath) }
        assertEquals(oldFolder.absolutePath, text(settings, R.id.tv_path))
        // Counts broadcasts of updateSavedAction; the last check waits for at least one.
        var savedUpdates = 0
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context?, i: Intent?) { savedUpdates++ }
        }, IntentFilter(AppConstants.updateSavedAction))

        val picked = Uri.parse("content://com.android.externalstorage.documents/tree/primary:Greetings")
        // Delivers the picked tree uri as the activity result, as if the user chose the Greetings
        // folder.
        shadowOf(settings).callOnActivityResult(9999, Activity.RESULT_OK, Intent().setData(picked))
        val newFolder = prefs.getString(AppConstants.storagePathKey)
        // The new path is the picked folder with the app's name appended.
        assertTrue(newFolder.endsWith("/Greetings/" + settings.getString(R.string.app_name)))
        assertEquals(newFolder, text(settings, R.id.tv_path))
        // Polls until both files are listed in the new folder.
        assertNotNull(StartupTest.waitFor { File(newFolder).list()?.takeIf { it.size == 2 } })
        // Neither old file remains, so the images were moved, not copied.
        assertTrue(saved.none { it.exists() })
        // 2.5 s after the move the old folder, now empty, is removed and the saved list is told
        assertNotNull(StartupTest.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); savedUpdates.takeIf { it > 0 } })
        assertFalse(oldFolder.exists())
    }

    companion object {
        /** Splash (a later run) -> home -> the menu item, as the user gets there. */
        fun openSettings(beforeSettings: () -> Unit = {}): SettingsActivity {
            // Resets app state, so the splash run below starts clean.
            StartupTest.newProcess()
            // With INTRO_SET true, the splash goes straight to the home screen instead of the
            // intro.
            NavDeepLinkRequest(RuntimeEnvironment.getApplication()).putBoolean("INTRO_SET", true)
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // The splash's started intent is reused to build MainActivity.
            val toMain = StartupTest.waitFor { shadowOf(splash).nextStartedActivity }!!
            // Waits until policy_url is stored, so the server's config has arrived before home and
            // settings are built.
            assertNotNull(StartupTest.waitFor { NavDeepLinkRequest(RuntimeEnvironment.getApplication()).getString("policy_url").takeIf { it.isNotEmpty() } })
            val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
            beforeSettings()
            // Advances the clock two seconds before the menu click.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
            main.findViewById<View>(R.id.imgMenu).performClick()
            // Reads started intents until one targets SettingsActivity and skips the others.
            // generateSequence ends at the first null, which makes the result null.
            val toSettings = generateSequence { shadowOf(main).nextStartedActivity }
                .firstOrNull { it.component?.className == SettingsActivity::class.java.name }
            assertNotNull("the menu did not open settings", toSettings)
            return Robolectric.buildActivity(SettingsActivity::class.java, toSettings).setup().get()
        }

        /** The backend stand-in over a copy of its data, with modules-contents.json edited; talrivo.backend points at it. */
        fun startServerWith(name: String, editModules: (String) -> String): BackendStandIn {
            // One copy per name in the cache dir. overwrite = true lets a repeated run reuse the
            // same folder.
            val data = File(RuntimeEnvironment.getApplication().cacheDir, "server-data-" + name)
            BackendStandIn.defaultDataDir().copyRecursively(data, overwrite = true)
            val modules = File(data, "modules-contents.json")
            // editModules gets the whole file text. A replace that finds no match leaves the data
            // unchanged.
            modules.writeText(editModules(modules.readText()))
            val s = BackendStandIn(data).start()
            // The app reads talrivo.backend, so everything built after this call talks to the new
            // server.
            System.setProperty("talrivo.backend", s.url())
            return s
        }

        /**
         * Reads the view's text as a plain String, spans dropped.
         */
        fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

        /**
         * Depth first over the tree. Every TextView, including its subclasses, is collected
         * regardless of visibility, so hidden text counts too.
         */
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    /** The device's media store, holding the images the app saved earlier. */
    class SavedImages : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the uri, projection, selection and sort, and returns one row per file: its name
         * without extension, its absolute path and image/png.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(arrayOf(MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.MIME_TYPE))
            files.forEach { cursor.addRow(arrayOf(it.nameWithoutExtension, it.absolutePath, "image/png")) }
            return cursor
        }
        /**
         * The remaining provider operations do nothing and report no rows changed.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            /**
             * Static, so the test can set it before Robolectric creates the provider instance that
             * reads it.
             */
            var files: List<File> = emptyList()
        }
    }
}
