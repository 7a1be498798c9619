package com.talrivo

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDeepLinkRequest
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.AppConstants
import app.data.EditorState
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talrivo.activities.ContentActivity
import com.talrivo.activities.FeatureDetailActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.activities.SettingsActivity
import com.talrivo.activities.SplashActivity
import com.talrivo.fragments.DaysFragment
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.pojos.Data
import com.talrivo.views.CustomViewPager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talrivo.server.BackendStandIn
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.Calendar

/** The home screen as the launcher path starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * A getter, so each use fetches the Robolectric application anew rather than holding one
     * captured instance.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private var server: BackendStandIn? = null
    /**
     * Temporary data directories that start creates when it is given an edit; tearDown deletes
     * them after every test.
     */
    private val dataCopies = ArrayList<File>()

    @Before
    fun setUp() {
        // Runs before each test: stores INTRO_SET as true, marks the device online (the offline
        // test turns this off later) and calls StartupTest.newProcess.
        NavDeepLinkRequest(context).putBoolean("INTRO_SET", true)
        StartupTest.setOnline(context, true)
        StartupTest.newProcess()
    }

    @After
    fun tearDown() {
        // The safe call skips stopping when no test has set `server`.
        server?.stop()
        dataCopies.forEach { it.deleteRecursively() }
    }

    /** A turned screen recreates the home screen: the pager's restored pages are the ones it works with, so the saved works page still shows its tabs. */
    @Test
    fun aRecreatedHomeScreenWorksWithItsRestoredPages() {
        // This test builds MainActivity directly instead of going through launchHome, so the
        // splash does not take part.
        start()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // recreate destroys and rebuilds the activity as a configuration change would, and
        // controller.get() then returns the new instance.
        controller.recreate()
        val main = controller.get()
        // Every page the adapter lists must have a view, which means the adapter holds the
        // restored fragments and not fresh ones that were never attached.
        assertTrue(main.bottomPagerAdapter.fragmentList.all { it.view != null })
        click(main.findViewById(R.id.bottomSaved))
        assertEquals(3, main.findViewById<TabLayout>(R.id.tabLayoutUser).tabCount)
    }

    @Test
    fun eachTabShowsWhatTheStandInServed() {
        val server = start()
        val main = launchHome()
        // create page: New (featured, newest first), the featured tags above it
        assertEquals(listOf(103, 101), ids(waitForGrid(main, 0)))
        assertEquals(listOf("birthday", "morning"), main.tags.map { it.name })
        assertEquals(2, main.findViewById<RecyclerView>(R.id.recyclerViewTagsList).adapter!!.itemCount)
        // Hot (most viewed) and the first category tab (category 11)
        val tabs = main.findViewById<TabLayout>(R.id.tabLayoutTemplates)
        tabs.getTabAt(1)!!.select()
        // The Hot tab orders the same three rows by views: 102, 101, 103.
        assertEquals(listOf(102, 101, 103), ids(waitForGrid(main, 1)))
        tabs.getTabAt(3)!!.select()
        assertEquals(listOf(101), ids(waitForGrid(main, 3)))
        // requests records each call as a pair of endpoint and parameter map; this checks that
        // some "contents" call filtered on the quoted category id 11.
        assertTrue(server.requests.any { it.first == "contents" && it.second["where"]!!.contains("\"11\"") })
        // bottom navigation: days, then saved works with its three tabs
        val pager = main.findViewById<CustomViewPager>(R.id.customViewPager)
        click(main.findViewById(R.id.bottomDays))
        // The Days button moves the pager to item 0.
        assertEquals(0, pager.currentItem)
        val days = main.bottomPagerAdapter.fragmentList[0] as DaysFragment
        // waitFor keeps polling while the lambda gives null; takeIf turns an empty adapter into
        // null, so this waits for days to arrive.
        assertNotNull(StartupTest.waitFor { days.listAdapter?.takeIf { it.itemCount > 0 } })
        click(main.findViewById(R.id.bottomSaved))
        assertEquals(AppConstants.secondaryTypeId, pager.currentItem)
        val userTabs = main.findViewById<TabLayout>(R.id.tabLayoutUser)
        assertEquals(View.VISIBLE, userTabs.visibility)
        assertEquals(3, userTabs.tabCount)
        click(main.findViewById(R.id.bottomCreate))
        assertEquals(AppConstants.primaryTypeId, pager.currentItem)
        // The works tabs show only on the saved page and hide again once the pager leaves it.
        assertEquals(View.GONE, userTabs.visibility)
    }

    @Test
    fun tagOpensItsScreenAndMenuOpensSettings() {
        start()
        val main = launchHome()
        val tagList = main.findViewById<RecyclerView>(R.id.recyclerViewTagsList)
        // Waits until the first tag chip has a bound view holder, because it can only be clicked
        // after that.
        val first = StartupTest.waitFor { tagList.findViewHolderForAdapterPosition(0) }!!
        first.itemView.performClick()
        // nextStartedActivity takes the next intent the activity started, so each call here reads
        // a different launch.
        val tag = shadowOf(main).nextStartedActivity
        assertEquals(FeatureDetailActivity::class.java.name, tag.component!!.className)
        assertEquals("birthday", tag.getStringExtra("tagName"))
        click(main.findViewById(R.id.imgMenu))
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun tagChipsComeBackWithTheNewTabAfterDays() {
        start()
        val main = launchHome()
        waitForGrid(main, 0)
        val chips = main.findViewById<View>(R.id.recyclerViewTagsList)
        click(main.findViewById(R.id.bottomDays))
        // The chip row hides on the Days page and shows again on the create page.
        assertEquals(View.GONE, chips.visibility)
        click(main.findViewById(R.id.bottomCreate))
        assertEquals(View.VISIBLE, chips.visibility)
    }

    @Test
    fun limitedTimeOfferShowsOnlyWhenTheSplashFoundNoSale() {
        for (sale in listOf(false, true)) {
            server?.stop()
            // Only the sale pass adds a "sale" array to the settings, with one entry of status 1
            // for one country.
            start { dir -> if (sale) editSettings(dir) { it.add("sale", JsonParser.parseString("[{\"status\": 1, \"id\": 7, \"name\": \"Spring sale\"," +
                " \"countries\": [{\"id\": 1, \"name\": \"US\", \"code\": \"US\"}]}]")) } }
            BillingTest.presentStore(context)
            val main = launchHome()
            // takeIf maps a false connection state to null, so waitFor keeps polling until billing
            // connects or the wait runs out.
            StartupTest.waitFor(1000) { main.billingHelper?.isConnected()?.takeIf { it } }
            shadowOf(Looper.getMainLooper()).idle()
            // The message names the pass; the offer dialog must show only when sale is false.
            assertEquals("sale=$sale", !sale, main.promoDialog?.isShowing == true)
        }
    }

    @Test
    fun scrollingDownLoadsTheNextPage() {
        // 25 featured templates: the New tab gets 20, then the rest when the grid is scrolled down
        val server = start { dir ->
            val rows = JsonParser.parseString(File(dir, "contents.json").readText()).asJsonArray
            // Builds 25 copies of the first served row with ids 1001 to 1025, distinct names, and
            // a creation day that rises with the id.
            val many = JsonArray()
            for (i in 1..25) many.add(rows[0].deepCopy().asJsonObject.apply {
                addProperty("id", 1000 + i); addProperty("name", "balloons$i")
                addProperty("created_at", "2026-03-%02d 10:00:00".format(i))
            })
            File(dir, "contents.json").writeText(many.toString())
        }
        val main = launchHome()
        val grid = waitForGrid(main, 0)
        // The first page holds 20 of the 25 rows.
        assertEquals(20, grid.stringsList.size)
        val list = grid.requireView().findViewById<RecyclerView>(R.id.recyclerViewTemplates)
        // Position 8 leaves rows below it, so the two scrollBy calls that follow really move the
        // list and can reach its scroll handling.
        list.scrollToPosition(8) // rows left below it to scroll
        shadowOf(Looper.getMainLooper()).idle()
        list.scrollBy(0, 10)
        list.scrollBy(0, 10)
        // Waits until the second page has been merged in, giving 25 rows in all.
        assertNotNull(StartupTest.waitFor { true.takeIf { ids(grid).size == 25 } })
        // Newest first means 1025 down to 1001, which spans both pages.
        assertEquals((1025 downTo 1001).toList(), ids(grid))
        // Exactly two featured requests went out, for page "1" and then page "2"; no page was
        // requested twice.
        assertEquals(listOf("1", "2"), server.requests.filter { it.first == "contents" && it.second["filter"] == "featured" }.map { it.second["page"] })
        // the to-top button brings the page's own list back to its first row
        assertTrue(list.computeVerticalScrollOffset() > 0)
        grid.requireView().findViewById<View>(R.id.ivScrollUp).performClick()
        // Idles three seconds so the scroll to the top can finish before the offset is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(0, list.computeVerticalScrollOffset())
    }

    @Test
    fun flickingThroughAllTabsSetsEachPageUpOnceAndNoPageThatIsGone() {
        val server = start()
        val main = launchHome()
        waitForGrid(main, 0)
        // to the last tab, back to New and on to the last again: ViewPager2 lets pages go and asks for them anew
        val tabs = main.findViewById<TabLayout>(R.id.tabLayoutTemplates)
        // With four tabs, for example, last is 3 and the loop selects 1, 2, 3, 2, 1, 0, 1, 2, 3.
        val last = tabs.tabCount - 1
        for (t in (1..last) + (last - 1 downTo 0) + (1..last)) {
            tabs.getTabAt(t)!!.select()
            waitForGrid(main, t)
        }
        // layout passes of the home screen ask for nothing more
        val asked = server.requests.count { it.first == "contents" }
        for (page in listOf(R.id.bottomDays, R.id.bottomCreate, R.id.bottomSaved, R.id.bottomCreate)) click(main.findViewById(page))
        assertEquals(asked, server.requests.count { it.first == "contents" })
    }

    @Test
    fun failedLoadStopsThePagesSpinnerAndShowsItsMessage() {
        // failures maps an endpoint to a status code, so every "contents" call is answered with
        // 500.
        start().failures["contents"] = 500
        val main = launchHome()
        // Waits only for grid 0's view, not for rows, because no rows will ever arrive.
        val page = StartupTest.waitFor {
            templateGrids(main.supportFragmentManager).firstOrNull { it.arguments?.getInt("index") == 0 }?.view
        }!!
        // The spinner is the SwipeRefreshLayout that wraps the grid's list.
        val spinner = page.findViewById<RecyclerView>(R.id.recyclerViewTemplates).parent as SwipeRefreshLayout
        assertTrue(spinner.isRefreshing)
        // the failed answer stops it two seconds later, and the empty page says why
        assertNotNull(StartupTest.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); true.takeIf { !spinner.isRefreshing } })
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layoutNoData).visibility)
        assertEquals(main.getString(R.string.no_templates_yet), page.findViewById<TextView>(R.id.textViewErrorTitle).text.toString())
    }

    @Test
    fun offlineStartShowsTheNoInternetBarTillOnline() {
        start()
        StartupTest.setOnline(context, false)
        val main = launchHome()
        val bar = main.findViewById<View>(R.id.snackBarNoInternet)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, bar.visibility)
        assertNotNull(findText(bar, main.getString(R.string.no_internet_connection)))
        StartupTest.setOnline(context, true)
        // The broadcast makes the activity check the connection again; without it the bar would
        // stay visible.
        context.sendBroadcast(Intent(AppConstants.checkInternetAction))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun updateAnswerShowsTheForcedOrOptionalPrompt() {
        // Forced update first, then optional, each against its own edited settings.
        for (force in listOf(1, 0)) {
            server?.stop()
            start { dir -> editSettings(dir) { it.getAsJsonObject("updates").apply { addProperty("app_ver", "134"); addProperty("force", force) } } }
            val main = launchHome()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)) // the update check runs a second after start
            val dialog = StartupTest.waitFor { main.updateDialog?.takeIf { it.isShowing } }
            assertNotNull("no update prompt (force=$force)", dialog)
            // Later is hidden when the update is forced and visible when it is optional.
            val later = dialog!!.findViewById<View>(R.id.btnLater)!!
            if (force == 1) {
                assertEquals(View.GONE, later.visibility)
                dialog.findViewById<View>(R.id.btnUpdate)!!.performClick()
                val open = shadowOf(main).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, open.action)
                assertEquals(server!!.url() + "files/update.html", open.dataString)
            } else {
                assertEquals(View.VISIBLE, later.visibility)
                later.performClick()
            }
            assertFalse(dialog.isShowing)
        }
        // the served version (133) asks for nothing
        server?.stop()
        start()
        val main = launchHome()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // When the served version is no newer, no update dialog is ever created.
        assertEquals(null, main.updateDialog)
    }

    @Test
    fun ratePromptShowsOnEveryThirdStartAtMostThrice() {
        start()
        BillingTest.presentStore(context)
        // The splash runs once, and its intent is reused for every home screen that rateShown
        // builds.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val intent = StartupTest.waitFor { shadowOf(splash).nextStartedActivity }!!
        val prefs = NavDeepLinkRequest(context)
        // Each call builds a new MainActivity, which counts as one start, and reports whether the
        // rate dialog is showing.
        fun rateShown(): Boolean {
            val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            StartupTest.waitFor(1000) { main.billingHelper?.isConnected()?.takeIf { it } }
            shadowOf(Looper.getMainLooper()).idle()
            return main.rateDialog?.isShowing == true
        }
        // within twelve days of the settings' server time: no prompt, nothing counted
        assertFalse(rateShown())
        // A count of -1 means this start was not counted at all.
        assertEquals(-1, prefs.getInt(EditorState.ratePromoDialogCount))
        // twelve days on: shown at the 1st, 4th and 7th start, never after
        MyApplication.instance.calendar!!.add(Calendar.DAY_OF_YEAR, -13)
        // Ten starts: shown at starts 1, 4 and 7; the 10th would be the next third start but comes
        // after three showings.
        assertEquals(listOf(true, false, false, true, false, false, true, false, false, false), (1..10).map { rateShown() })
        // Every one of the ten starts is counted, including those that showed nothing.
        assertEquals(10, prefs.getInt(EditorState.ratePromoDialogCount))
        // the share and rate images the settings name are kept for the share and rate cards
        assertTrue(File(prefs.getString("SHAREIMAGEPATH")).length() > 0)
        assertTrue(File(prefs.getString("RATEIMAGEPATH")).length() > 0)
    }

    @Test
    fun pushExtrasPassedByTheSplashOpenTheirScreens() {
        val server = start()
        val template = Gson().fromJson(JsonParser.parseString(File(BackendStandIn.defaultDataDir(), "contents.json").readText()
            .replace("{base}", server.url())).asJsonArray[0], Data::class.java)
        val cases = listOf(
            Intent().putExtra("activityName", "search").putExtra("tag", "love") to SearchActivity::class.java,
            Intent().putExtra("dataBean", template) to ContentActivity::class.java,
            Intent().putExtra("activityName", "ProActivity") to PlusActivity::class.java)
        for ((extras, screen) in cases) {
            // Each case goes through a splash started with the push extras, which hands them on to
            // the home screen.
            val main = launchHome(Intent(context, SplashActivity::class.java).putExtras(extras))
            val opened = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, opened?.component?.className)
            when (screen) {
                SearchActivity::class.java -> assertEquals("love", opened.getStringExtra("tag"))
                // The passed template is the first served row, id 101.
                ContentActivity::class.java -> assertEquals(101, (opened.getSerializableExtra("dataBean") as Data).id)
                else -> assertEquals("Notification_", opened.getStringExtra(AppConstants.purchaseSourceKey))
            }
        }
    }

    @Test
    fun backGoesToTheCreatePageThenExitsOnASecondPressWithinTwoSeconds() {
        start()
        val main = launchHome()
        val pager = main.findViewById<CustomViewPager>(R.id.customViewPager)
        click(main.findViewById(R.id.bottomSaved))
        // From the saved page, back first returns to the create page without finishing.
        main.onBackPressed()
        assertEquals(AppConstants.primaryTypeId, pager.currentItem)
        assertFalse(main.isFinishing)
        // The first back press on the create page only arms the exit.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        // Waiting 2.1 seconds lets the armed exit lapse, so the next press arms it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)) // the second press came too late
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        // A second press inside the two-second window finishes the activity.
        assertTrue(main.isFinishing)
    }

    @Test
    fun playUpdateFlowFollowsTheServedForceFlag() {
        for (force in listOf(1, 0)) {
            server?.stop()
            start { dir -> editSettings(dir) { it.getAsJsonObject("updates").apply { addProperty("app_ver", "134"); addProperty("force", force) } } }
            val main = launchHome()
            // The fake is put in place before the update check that runs 1100 ms after start, so
            // the check uses it.
            val play = FakeAppUpdateManager(main)
            play.setUpdateAvailable(134)
            main.appUpdateManager = play
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            // force 1 must start the immediate flow, and force 0 the flexible flow's confirmation.
            assertEquals(force == 1, play.isImmediateFlowVisible)
            assertEquals(force == 0, play.isConfirmationDialogVisible)
            assertEquals(null, main.updateDialog) // Play's flow, not the server's own dialog
        }
        // a flexible update that finished downloading offers the restart
        val main = launchHome()
        val play = FakeAppUpdateManager(main)
        // Registers the activity as a listener so the fake's install-state changes reach it.
        play.registerListener(main)
        play.setUpdateAvailable(134)
        main.appUpdateManager = play
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // Drives the flexible flow through to a completed download, which should make the restart
        // offer appear.
        play.userAcceptsUpdate()
        play.downloadStarts()
        play.downloadCompletes()
        shadowOf(Looper.getMainLooper()).idle()
        // Searches the whole window for a view showing the restart text.
        val text = StartupTest.waitFor(1000) { findText(main.window.decorView, main.getString(R.string.restart)) }
        assertNotNull("no restart offer", text)
    }

    /** Starts the stand-in, on a copy of its data edited by [edit] when given. */
    private fun start(edit: ((File) -> Unit)? = null): BackendStandIn {
        val s = if (edit == null) BackendStandIn.startForApp() else {
            val dir = Files.createTempDirectory("standin").toFile().also { dataCopies.add(it) }
            BackendStandIn.defaultDataDir().copyRecursively(dir, overwrite = true)
            edit(dir)
            BackendStandIn(dir).start().also { System.setProperty("talrivo.backend", it.url()) }
        }
        server = s
        return s
    }

    private fun editSettings(dir: File, change: (JsonObject) -> Unit) {
        val f = File(dir, "modules-contents.json")
        val json = JsonParser.parseString(f.readText()).asJsonObject
        change(json)
        f.writeText(json.toString())
    }

    /** Launcher path: the splash loads the settings and starts the home screen with its intent. */
    private fun launchHome(launch: Intent? = null): MainActivity {
        // launch may be null; otherwise its extras reach the splash.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val next = StartupTest.waitFor { shadowOf(splash).nextStartedActivity }
        // Fails here if the splash starts anything other than the home screen, or nothing before
        // waitFor gives up.
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    private fun findText(view: View, text: String): View? {
        // Matches regardless of case and searches depth first, returning the first match it finds.
        if (view is TextView && view.text.toString().equals(text, true)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)) // past the click throttle
        view.performClick()
        // Idles after the click so work posted by it runs before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitForGrid(main: MainActivity, index: Int): TemplatesFragment =
        StartupTest.waitFor {
            // Matches on the "index" argument and needs rows, since a grid can be attached before
            // its data arrives.
            templateGrids(main.supportFragmentManager).firstOrNull { it.arguments?.getInt("index") == index && it.stringsList.isNotEmpty() }
        } ?: throw AssertionError("tab $index shows no templates")

    private fun ids(grid: TemplatesFragment): List<Int> =
        grid.stringsList.filter { it.viewType != AppConstants.tertiaryTypeId }.map { it.id }

    private fun templateGrids(fm: FragmentManager): List<TemplatesFragment> =
        fm.fragments.flatMap { listOfNotNull(it as? TemplatesFragment) + templateGrids(it.childFragmentManager) }
}
