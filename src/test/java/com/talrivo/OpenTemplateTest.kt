/*
 * Drives template opening end to end under Robolectric against a BackendStandIn server. Each test
 * builds a MainActivity or DaysDetailActivity and waits for a TemplatesFragment or ContentFragment
 * list to fill. It then taps an item through the shared tap helpers and checks the intent that was
 * started, plus the files, font tables and stored updated_at the download left behind. The
 * server's counts and failures maps let a test tell a fresh download from an open from disk, and
 * force a failed download. setUp runs before any activity is built: it starts the server, marks
 * the network online, resets process state and stores the grid span values.
 */
package com.talrivo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.navigation.NavDeepLinkRequest
import app.data.AppConstants
import app.data.EditorState
import app.data.FileStore
import app.fonts.FontDao
import app.stickers.ContentFragment
import com.google.gson.JsonParser
import com.talrivo.activities.DaysDetailActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.pojos.Data
import com.talrivo.pojos.Day
import org.junit.After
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
import talrivo.server.BackendStandIn
import java.io.File
import java.time.Duration

/** A tap in a grid (home tabs, a day's templates, favourites) opens a template: gate, download, unzip, fonts, preview, editor. */
@RunWith(RobolectricTestRunner::class)
class OpenTemplateTest {
    /**
     * Started fresh in setUp and stopped in tearDown. Its counts map, keyed by request path, is
     * how the tests see how often a template zip was fetched.
     */
    private lateinit var server: BackendStandIn
    /**
     * A getter, so each use reads the current Robolectric application instead of one captured when
     * the test instance was made.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Server first, then the online flag and a fresh process, so every test starts from the
        // same state before an activity exists.
        server = BackendStandIn.startForApp()
        StartupTest.setOnline(context, true)
        StartupTest.newProcess()
        // what the splash stores on the first start: the grids' two columns
        NavDeepLinkRequest(context).putBoolean(EditorState.IS_SPAN_CHANGE, true)
        // The tests build MainActivity directly and never run the splash, so these two values are
        // written here instead.
        NavDeepLinkRequest(context).putInt(EditorState.CHANGE_SPAN_SIZE, 2)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun freeTemplateDownloadsUnzipsImportsFontsAndOpensTheEditor() {
        // Built and taken through setup, so its fragments exist before grid() starts polling for a
        // filled list.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = grid(main)
        // tap returns the intent of the next activity started after the click, or null if none
        // appears within the wait.
        val editor = tap(main, grid, "balloons")
        assertNotNull("the editor was not started", editor)
        assertEquals(WorkSpaceActivity::class.java.name, editor!!.component!!.className)
        // The "item" extra carries the tapped template's Data, so the editor gets the same object
        // the grid listed.
        assertEquals("balloons", (editor.getSerializableExtra("item") as Data).name)

        val dir = File(FileStore.getImageDir(context), "balloons")
        assertTrue(File(dir, "balloons.json").isFile)
        assertTrue(File(dir, "bg.png").isFile)
        // the font moved out of the template folder into the fonts folder and its tables
        assertFalse(File(dir, "DejaVu Sans Bold.ttf").exists())
        assertTrue(File(FileStore.getFontDir2(context), "DejaVu Sans Bold.ttf").isFile)
        // The family is looked up by name, then its Bold style by that font's id, so this proves
        // both the family row and the style row were written.
        val font = FontDao.getFontByName("DejaVu Sans")
        assertNotNull(font)
        assertTrue(FontDao.isFontTypeExist("Bold", font!!.id!!))
        // The row for server id 101 holds the served updated_at once the download completes. The
        // other tests compare against this same value.
        assertEquals("2026-02-01 10:00:00", MyApplication.instance.dbHelper.getTemplateUpdatedAt("101"))
        // Polled rather than checked at once, because tap returns as soon as the editor intent
        // appears.
        assertNotNull(StartupTest.waitFor { FileStore.findPreviewFile(context, "balloons") })
    }

    @Test
    fun currentTemplateIsNotDownloadedAgainAndAStaleOneIs() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = grid(main)
        assertNotNull(tap(main, grid, "balloons"))
        // Baseline number of zip requests after the first open. Later asserts compare against it,
        // so an open from disk must leave it unchanged.
        val downloads = server.counts["files/balloons.zip"] ?: 0
        assertTrue(downloads > 0)

        // stored with the served updated_at: opens from disk
        val again = tap(main, grid, "balloons")
        assertEquals(WorkSpaceActivity::class.java.name, again!!.component!!.className)
        assertEquals(downloads, server.counts["files/balloons.zip"])

        // stored with an older updated_at: the folder goes and the template is fetched again
        val db = MyApplication.instance.dbHelper
        // A copy of the grid's Data whose updated_at is older than the served one, so the stored
        // row looks out of date.
        val stale = grid.stringsList.first { it.name == "balloons" }.copy(updated_at = "2025-01-01 00:00:00")
        // Deleted before saving, so the stale row is the only one stored for balloons.
        db.deleteTemplate("balloons")
        db.saveTemplate(stale)
        // Removing bg.png means the isFile check below can only pass if the refetch wrote the
        // folder again.
        File(FileStore.getImageDir(context), "balloons/bg.png").delete()
        val fresh = tap(main, grid, "balloons")
        assertEquals(WorkSpaceActivity::class.java.name, fresh!!.component!!.className)
        // Strictly greater, so at least one new download happened for the stale copy.
        assertTrue(server.counts["files/balloons.zip"]!! > downloads)
        assertTrue(File(FileStore.getImageDir(context), "balloons/bg.png").isFile)
        assertEquals("2026-02-01 10:00:00", db.getTemplateUpdatedAt("101"))
    }

    /** The locked template's rewarded unlock is AdsPushTest.lockedTemplateUnlocksThroughRewardedAd. */
    @Test
    fun paidTemplateSendsAnUnpaidUserToPlus() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A fresh process leaves the user without Plus. That is the condition under which a paid
        // template routes to PlusActivity.
        assertFalse(MyApplication.instance.isPremium())
        grid(main)
        // the paid one is in the Hot tab
        main.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        // The Hot tab's grid loads asynchronously, so every nested TemplatesFragment is searched
        // until one lists sunrise.
        val hot = StartupTest.waitFor { templateGrids(main.supportFragmentManager).firstOrNull { g -> g.stringsList.any { it.name == "sunrise" } } }
        assertNotNull("no grid with the paid template", hot)
        val plus = tap(main, hot!!, "sunrise")
        assertEquals(PlusActivity::class.java.name, plus?.component?.className)
        // Only the trailing underscore of the purchase source extra is checked, not the rest of
        // its value.
        assertTrue(plus!!.getStringExtra(AppConstants.purchaseSourceKey)!!.endsWith("_"))
        // No zip request and no folder: the gate stops the flow before any download starts.
        assertNull(server.counts["files/sunrise.zip"])
        assertFalse(File(FileStore.getImageDir(context), "sunrise").exists())
    }

    @Test
    fun failedDownloadGivesTheErrorStateAndOpensNothing() {
        // Every request for this zip path is answered with status 500.
        server.failures["files/balloons.zip"] = 500
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = grid(main)
        // A short wait, because no activity is expected. A null here means nothing started within
        // 500 ms.
        assertNull(tap(main, grid, "balloons", wait = 500))
        // Confirms the request was actually made, so the null above comes from the failure and not
        // from a tap that never reached the download.
        assertNotNull(StartupTest.waitFor { server.counts["files/balloons.zip"] })
        // takeIf turns the condition into a non-null value for waitFor. It passes once the dialog
        // is gone, not showing, or was never created.
        assertNotNull("the loading dialog stayed", StartupTest.waitFor { true.takeIf { grid.loadingDialog?.dialog?.isShowing != true } })
        // Checked again after the dialog closes, so a late start cannot slip past.
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(File(FileStore.getImageDir(context), "balloons").exists())
        assertEquals("", MyApplication.instance.dbHelper.getTemplateUpdatedAt("101"))
    }

    /** A day's grid: the tap opens the template (the heart is the favourite toggle, not the opener). */
    @Test
    fun aDaysTemplateTapOpensTheEditor() {
        // Day 201 is read straight from the server's data file and handed over as the childArray
        // extra.
        val day = JsonParser.parseString(File(BackendStandIn.defaultDataDir(), "days.json").readText()).asJsonArray
            .first { it.asJsonObject["id"].asInt == 201 }
        val intent = Intent(context, DaysDetailActivity::class.java)
            .putExtra("childArray", AppConstants.utils.buildDefaultConfig().fromJson(day, Day::class.java))
        val detail = Robolectric.buildActivity(DaysDetailActivity::class.java, intent).setup().get()
        // Waits until the detail activity's own list has been filled.
        assertNotNull(StartupTest.waitFor { detail.stringsList.takeIf { it.isNotEmpty() } })
        // Uses the position overload, because the days list is the activity's RecyclerView and not
        // a TemplatesFragment.
        val editor = tap(detail, detail.findViewById(R.id.recyclerViewDaysDetail), detail.stringsList.indexOfFirst { it.name == "balloons" })
        assertEquals(WorkSpaceActivity::class.java.name, editor?.component?.className)
        assertEquals("balloons", (editor!!.getSerializableExtra("item") as Data).name)
        assertTrue(File(FileStore.getImageDir(context), "balloons/balloons.json").isFile)
        // The item tap opens the editor and must not change the favourite flag.
        assertFalse(MyApplication.instance.dbHelper.isFavourite("balloons"))
    }

    /** The favourites tab: a stale stored copy is fetched again once, then opens from disk. */
    @Test
    fun staleFavouriteIsFetchedOnceThenOpensFromDisk() {
        // The served Data for id 101. {base} is replaced by this server's url, so its file links
        // point at the running server.
        val served = AppConstants.utils.buildDefaultConfig().fromJson(
            JsonParser.parseString(File(BackendStandIn.defaultDataDir(), "contents.json").readText().replace("{base}", server.url())).asJsonArray
                .first { it.asJsonObject["id"].asInt == 101 }, Data::class.java)
        val db = MyApplication.instance.dbHelper
        // A stored row with an older updated_at and an existing, empty folder, so the local copy
        // exists but is out of date.
        db.saveTemplate(served.copy(updated_at = "2025-01-01 00:00:00"))
        File(FileStore.getImageDir(context), "balloons").mkdirs()
        // Links the name balloons to server id 101 and the served JSON.
        db.saveServerMapping("balloons", "101", AppConstants.utils.buildDefaultConfig().toJson(served, Data::class.java))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.bottomSaved).performClick()
        val tab = StartupTest.waitFor { favouriteTabs(main.supportFragmentManager).firstOrNull { it.favourites.isNotEmpty() } }
        assertNotNull("the favourites tab lists nothing", tab)
        val list = tab!!.requireView().findViewById<RecyclerView>(R.id.recyclerViewTemplates)
        // Drains every started activity, so the next nextStartedActivity read inside tap is the
        // one the item click started.
        while (shadowOf(main).nextStartedActivity != null) { } // the saved tab's permission request

        // Position 0 is the first favourite listed.
        assertEquals(WorkSpaceActivity::class.java.name, tap(main, list, 0)?.component?.className)
        val downloads = server.counts["files/balloons.zip"]
        assertNotNull("the stale copy was not fetched again", downloads)
        assertTrue(File(FileStore.getImageDir(context), "balloons/balloons.json").isFile)
        assertEquals("2026-02-01 10:00:00", db.getTemplateUpdatedAt("101"))
        assertEquals(WorkSpaceActivity::class.java.name, tap(main, list, 0)?.component?.className)
        // The count is unchanged after the second tap, because the first fetch stored the new
        // updated_at and the copy now counts as current.
        assertEquals(downloads, server.counts["files/balloons.zip"])
    }

    private fun grid(main: MainActivity): TemplatesFragment {
        // The first TemplatesFragment, at any nesting depth, whose stringsList is non-empty.
        val grid = StartupTest.waitFor { templateGrids(main.supportFragmentManager).firstOrNull { it.stringsList.isNotEmpty() } }
        assertNotNull("no template grid filled", grid)
        return grid!!
    }

    /** Clicks the item view of the template named [name] and waits for the activity it starts. */
    private fun tap(main: MainActivity, grid: TemplatesFragment, name: String, wait: Long = 15000): Intent? {
        val position = grid.stringsList.indexOfFirst { it.name == name }
        // Fails with the template name when the grid does not list it, instead of tapping position
        // -1.
        assertTrue("$name is not in the grid", position >= 0)
        return tap(main, grid.requireView().findViewById(R.id.recyclerViewTemplates), position, wait)
    }

    private fun tap(main: Activity, list: RecyclerView, position: Int, wait: Long = 15000): Intent? {
        // Measuring and laying out on every poll makes the RecyclerView bind holders for positions
        // inside the 1080 x 4000 area. Until the wanted position is bound, the holder is null and
        // the poll goes on.
        val holder = StartupTest.waitFor {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            list.findViewHolderForAdapterPosition(position)
        }
        assertNotNull("no item view at $position", holder)
        // the double-tap guard takes a tap only a second after the last one (the clock starts near 0)
        AppConstants.utils.lastClickTime = 0
        // Idling the main looper for one second moves the clock past the guard's window before the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(holder!!.itemView.performClick())
        // Lets work posted by the click run before polling for a started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return StartupTest.waitFor(wait) { shadowOf(main).nextStartedActivity }
    }

    /**
     * Recurses into each fragment's childFragmentManager, so a ContentFragment nested at any depth
     * is found, parents before their children.
     */
    private fun favouriteTabs(fm: FragmentManager): List<ContentFragment> =
        fm.fragments.flatMap { listOfNotNull(it as? ContentFragment) + favouriteTabs(it.childFragmentManager) }

    /**
     * Same walk as favouriteTabs, collecting TemplatesFragment instances instead.
     */
    private fun templateGrids(fm: FragmentManager): List<TemplatesFragment> =
        fm.fragments.flatMap { listOfNotNull(it as? TemplatesFragment) + templateGrids(it.childFragmentManager) }
}
