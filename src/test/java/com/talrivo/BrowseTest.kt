package com.talrivo

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.NavDeepLinkRequest
import app.data.AppConstants
import app.data.EditorState
import app.data.FileStore
import app.stickers.ContentFragment
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.talrivo.activities.ContentActivity
import com.talrivo.activities.DaysDetailActivity
import com.talrivo.activities.FeatureDetailActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.fragments.DaysFragment
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.pojos.Data
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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

/** Days, tag results, search, favourites and a single template handed in as dataBean, from the home screen. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    /**
     * Kept in fields so tearDown can stop the server and delete the copied data even when a test
     * fails partway; both stay null if start was never reached.
     */
    private var server: BackendStandIn? = null
    private var dataDir: File? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        server?.stop()
        // Removes the temporary copy of the backend data that start makes for each test.
        dataDir?.deleteRecursively()
    }

    /** The days tab lists the months with their days; a day's tap opens its templates. */
    @Test
    fun monthListThenADaysTemplates() {
        val backend = start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val detail = openDay(main, "New Year")
        // The default data holds exactly these two months, in this order.
        assertEquals(listOf("January", "February"), daysTab(main).celebrations.map { it.name })
        assertEquals("New Year", detail.findViewById<AppCompatTextView>(R.id.toolbarTitle).text.toString())
        assertEquals(listOf("balloons"), detail.stringsList.map { it.name }) // day_ids 201
        // The month list is asked for with its days nested (with_child=days); the tab builds each
        // month's day row from that one answer.
        val months = backend.requests.first { it.first == "months" }.second
        assertEquals("days", months["with_child"])
        // A day's templates are paged, and the first request asks for page 1.
        assertTrue(backend.requests.any { it.first == "days/201" && it.second["page"] == "1" })
    }

    /** A day with a description shows it as the grid's first row, as text, above its templates. */
    @Test
    fun aDaysDescriptionIsItsFirstRow() {
        start()
        val detail = openDay(Robolectric.buildActivity(MainActivity::class.java).setup().get(), "Valentine's Day")
        // The description takes the first entry of stringsList, so the day's templates begin at
        // index 1.
        assertEquals(listOf("hearts"), detail.stringsList.drop(1).map { it.name }) // day_ids 202
        val list = detail.findViewById<RecyclerView>(R.id.recyclerViewDaysDetail)
        val row = holder(list, 0).itemView.findViewById<TextView>(R.id.txtDesc)
        assertEquals("A day to tell the ones you love how much they mean to you.", row.text.toString())
        // Row 1 is the first template, drawn with a preview image rather than as text.
        assertNotNull(holder(list, 1).itemView.findViewById<View>(R.id.previewImage))
    }

    /** A tag chip of the home screen opens the tag's results, 20 a page; scrolling down loads the next page; the first page is kept for the session. */
    @Test
    fun tagResultsPageOnScroll() {
        // The 24 extras and the one template already tagged birthday make 25: a full page of 20,
        // then a second page of 5.
        val backend = start(extraBirthdayTemplates = 24)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // takeIf turns the -1 of a missing chip into null, so waitFor keeps waiting until the tag
        // list holds birthday.
        val chip = StartupTest.waitFor { main.tags.indexOfFirst { it.name == "birthday" }.takeIf { it >= 0 } }
        assertNotNull("no birthday tag chip", chip)
        click(holder(main.findViewById(R.id.recyclerViewTagsList), chip!!).itemView)
        val intent = started(main)
        assertEquals("birthday", intent.getStringExtra("tagName"))
        val results = Robolectric.buildActivity(FeatureDetailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the screen loads 210 ms after it opens
        assertNotNull(StartupTest.waitFor { results.stringsList.takeIf { it.size == 20 } })
        // totalCount is the backend's count, so it is already 25 while only the first 20 rows are
        // loaded.
        assertEquals(25, results.totalCount)
        val list = results.findViewById<RecyclerView>(R.id.recyclerViewTemplates)
        // At 1200 pixels tall the list shows only part of the first page; the scroll below can
        // then reach the end and ask for page 2.
        holder(list, 0, height = 1200)
        // Scrolls far past the end, so the last loaded row is reached whatever the row height.
        list.scrollBy(0, 100000)
        assertNotNull(StartupTest.waitFor { results.stringsList.takeIf { it.size == 25 } })
        val pages = backend.requests.filter { it.first == "search/tags/name/birthday" }.map { it.second["page"] }
        assertEquals(listOf("1", "2"), pages)
        // The set of ids has 25 entries, so page 2 repeated none of page 1's rows.
        assertEquals(25, results.stringsList.map { it.id }.toSet().size)

        // the tag again in the same session: its first page comes from the cache, the backend is not asked
        val again = Robolectric.buildActivity(FeatureDetailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The second screen fills its first page from the session's cache.
        assertEquals(20, StartupTest.waitFor { again.stringsList.size.takeIf { it > 0 } })
        // Still two requests for the tag: pages 1 and 2 from the first screen, none from this one.
        assertEquals(2, backend.requests.count { it.first == "search/tags/name/birthday" })
        // From the results: a result's heart makes it a favourite and tells the backend
        val first = again.stringsList[0]
        click(holder(again.findViewById(R.id.recyclerViewTemplates), 0).itemView.findViewById(R.id.favouriteImageView))
        assertNotNull(StartupTest.waitFor { backend.requests.firstOrNull { it.first == "likes/${first.id}" } })
        // Favourites are recorded by template name, not by server id.
        assertTrue(MyApplication.instance.dbHelper.isFavourite(first.name))
    }

    /** A search push hands its tag from the home screen to the search screen, which shows its results; another query typed in the field and sent from the keyboard searches again. */
    @Test
    fun searchPushShowsItsResultsThenATypedQuery() {
        val backend = start()
        val search = openSearch("love")
        val field = search.findViewById<AppCompatEditText>(R.id.etSearch)
        assertEquals("love", field.text.toString())
        assertNotNull(StartupTest.waitFor { search.stringsList.takeIf { it.isNotEmpty() } })
        // In the default data only hearts carries the love tag.
        assertEquals(listOf("hearts"), search.stringsList.map { it.name })
        assertNotNull(holder(search.findViewById(R.id.recyclerViewTabs), 0).itemView.findViewById<View>(R.id.previewImage))
        // single() also checks that the pushed tag was searched exactly once.
        assertEquals("1", backend.requests.single { it.first == "search/tags/name/love" }.second["page"])

        field.setText("birthday")
        // The close icon appears once the field holds text.
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.imageViewSearchTagClose).visibility)
        // IME_ACTION_SEARCH is the action the keyboard's search key sends.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertNotNull(StartupTest.waitFor { search.stringsList.takeIf { l -> l.map { it.name } == listOf("balloons") } })
    }

    /** An offline day screen that hears the connectivity broadcast shows its offline state without sending the broadcast again. */
    @Test
    fun anOfflineDayScreenDoesNotEchoTheConnectivityBroadcast() {
        start()
        val detail = openDay(Robolectric.buildActivity(MainActivity::class.java).setup().get(), "New Year")
        StartupTest.setOnline(app, false)
        // Broadcasts are counted before and after: the screen must not send checkInternetAction
        // itself when it receives it.
        val sent = shadowOf(app).broadcastIntents.size
        // onReceive is called directly, so any new broadcast in the count can only come from the
        // screen.
        detail.receiver.onReceive(detail, Intent(AppConstants.checkInternetAction))
        assertEquals(sent, shadowOf(app).broadcastIntents.size)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.snackBarNoInternet).visibility)
    }

    /** A tag with no results leaves an empty grid with the no-result message and no retry; clearing the field empties it, shows the suggestions and searches nothing; a suggestion is searched. */
    @Test
    fun searchWithNoResultsThenTheEmptyFieldThenASuggestion() {
        val backend = start()
        val search = openSearch("nothing")
        // The screen answers asynchronously; the checks below wait until the request has gone out.
        assertNotNull(StartupTest.waitFor { backend.requests.firstOrNull { it.first == "search/tags/name/nothing" } })
        // templateAdapter is set only once the answer is handled; before that, an empty
        // stringsList would prove nothing.
        assertNotNull(StartupTest.waitFor { search.templateAdapter })
        assertTrue(search.stringsList.isEmpty())
        assertEquals(View.GONE, search.findViewById<View>(R.id.btnRetrySearch).visibility)
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.layoutNoData).visibility)
        assertEquals(app.getString(R.string.no_result_found), search.findViewById<AppCompatTextView>(R.id.textViewErrorMessage).text.toString())

        click(search.findViewById(R.id.imageViewSearchTagClose))
        assertEquals("", search.findViewById<AppCompatEditText>(R.id.etSearch).text.toString())
        val tags = search.findViewById<RecyclerView>(R.id.recyclerViewTags)
        assertEquals(View.VISIBLE, tags.visibility)
        // With the field empty the search icon sends nothing, so the count stays at the one search
        // for "nothing".
        click(search.findViewById(R.id.imageViewSearch))
        assertEquals(1, backend.requests.count { it.first.startsWith("search/") })

        // suggestionList is the stored tag list that openSearch waited for.
        val birthday = search.suggestionList.indexOfFirst { it.name == "birthday" }
        click(holder(tags, birthday).itemView)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the search starts 210 ms after the tap
        assertNotNull(StartupTest.waitFor { search.stringsList.takeIf { l -> l.map { it.name } == listOf("balloons") } })
        // The tapped suggestion's name is also written into the field.
        assertEquals("birthday", search.findViewById<AppCompatEditText>(R.id.etSearch).text.toString())
    }

    /** The heart of a day's template adds it to the favourites tab and tells the backend; the tab opens it, and its heart removes it; added again once its preview is stored. */
    @Test
    fun favouriteAddedListedAndRemoved() {
        val backend = start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val detail = openDay(main, "New Year")
        // A lambda, so that each call lays the list out again and looks up the row's current view.
        val heart = { holder(detail.findViewById(R.id.recyclerViewDaysDetail), 0).itemView.findViewById<View>(R.id.favouriteImageView) }
        click(heart())
        // 101 is the server id of balloons.
        assertNotNull(StartupTest.waitFor { backend.requests.firstOrNull { it.first == "likes/101" } })
        assertTrue(MyApplication.instance.dbHelper.isFavourite("balloons"))

        main.findViewById<View>(R.id.bottomSaved).performClick()
        // The favourites tab can sit in a child fragment manager; find searches all of them.
        val tab = StartupTest.waitFor { find(main.supportFragmentManager, ContentFragment::class.java).firstOrNull { it.favourites.isNotEmpty() } }
        assertNotNull("the favourites tab lists nothing", tab)
        // Each favourite stores the template name as tempId and the server id as serverId.
        assertEquals(listOf("balloons" to "101"), tab!!.favourites.map { it.tempId to it.serverId })
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerViewTemplates)
        click(holder(list, 0).itemView)
        val editor = started(main)
        assertEquals(WorkSpaceActivity::class.java.name, editor.component!!.className)
        assertEquals("balloons", (editor.getSerializableExtra("item") as Data).name)

        // iv_like is the heart of the favourites tab's row, and tapping it removes the favourite.
        click(holder(list, 0).itemView.findViewById(R.id.iv_like))
        assertNotNull(StartupTest.waitFor { backend.requests.firstOrNull { it.first == "dislikes/101" } })
        assertFalse(MyApplication.instance.dbHelper.isFavourite("balloons"))
        // The tab drops the removed row without being reopened.
        assertNotNull(StartupTest.waitFor { tab.takeIf { it.favourites.isEmpty() } })

        // opened once, its preview is stored: the day's heart now toggles it at once
        assertNotNull(StartupTest.waitFor { FileStore.findPreviewFile(app, "balloons") })
        click(heart())
        // filter counts both likes of 101: the first from the start of the test and this one.
        assertNotNull(StartupTest.waitFor { backend.requests.filter { it.first == "likes/101" }.takeIf { it.size == 2 } })
        assertTrue(MyApplication.instance.dbHelper.isFavourite("balloons"))
        assertNotNull(StartupTest.waitFor { tab.takeIf { it.favourites.size == 1 } })
    }

    /** From the search results: a result's heart makes it a favourite, tells the backend and fills the heart; with its preview stored, a second tap undoes it. */
    @Test
    fun aSearchResultsHeartTogglesItsFavourite() {
        val backend = start()
        val search = openSearch("love")
        assertNotNull(StartupTest.waitFor { search.stringsList.takeIf { it.isNotEmpty() } })
        val heart = { holder(search.findViewById(R.id.recyclerViewTabs), 0).itemView.findViewById<ImageView>(R.id.favouriteImageView) }
        click(heart())
        assertNotNull(StartupTest.waitFor { backend.requests.firstOrNull { it.first == "likes/103" } })
        assertTrue(MyApplication.instance.dbHelper.isFavourite("hearts"))
        // createdFromResId shows the heart was redrawn from ic_like_filled.
        assertEquals(R.drawable.ic_like_filled, shadowOf(heart().drawable).createdFromResId)

        // Only the file's presence matters here; its content is a single byte, not a picture.
        File(FileStore.getPreviewDir(app), "hearts.png").writeBytes(byteArrayOf(0))
        click(heart())
        assertNotNull(StartupTest.waitFor { backend.requests.firstOrNull { it.first == "dislikes/103" } })
        assertFalse(MyApplication.instance.dbHelper.isFavourite("hearts"))
    }

    /** From the home grid: "Added to favourites" shows on the home screen while fewer than two adds were counted (the store reads a missing count as -1), then no more. */
    @Test
    fun theHomeGridsFirstFavouritesAreAnnounced() {
        val backend = start()
        // Must run before the home screen is built, so that its first snackbar is not held back.
        forgetEarlierSnackbars()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Grid index 0, once it holds at least two rows, because two different hearts are tapped.
        val grid = StartupTest.waitFor { find(main.supportFragmentManager, TemplatesFragment::class.java).firstOrNull { it.arguments?.getInt("index") == 0 && it.stringsList.size > 1 } }!!
        val list = grid.requireView().findViewById<RecyclerView>(R.id.recyclerViewTemplates)
        val heart = { i: Int -> holder(list, i).itemView.findViewById<View>(R.id.favouriteImageView) }
        // Each message found is added to shown, so every later wait has to find a new snackbar and
        // not the one already on screen.
        val shown = ArrayList<View>()
        val likes = { n: Int -> assertNotNull(StartupTest.waitFor { backend.requests.filter { it.first.startsWith("likes/") }.takeIf { it.size == n } }) }
        val message = { findText(main.window.decorView, app.getString(R.string.fav_message), shown)?.also { shown.add(it) } }
        click(heart(0))
        assertNotNull(StartupTest.waitFor { message() })
        click(heart(1))
        likes(2)
        // The second add is still announced.
        assertNotNull(StartupTest.waitFor { message() })
        // removed and added again: the third add shows nothing
        click(heart(0))
        // 103 is the first row of the home grid, the one heart(0) tapped.
        assertNotNull(StartupTest.waitFor { backend.requests.firstOrNull { it.first == "dislikes/103" } })
        click(heart(0))
        likes(3)
        // A full second of idle time gives a late snackbar the chance to appear before none is
        // asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(message())
    }

    /** From a push: the home screen hands the dataBean to the single-template screen, whose button downloads it into the editor. */
    @Test
    fun singleTemplateFromDataBean() {
        start()
        // The bean is parsed from the row with id 101 of the contents data, the way the home
        // screen receives it as the dataBean extra.
        val bean = AppConstants.utils.buildDefaultConfig().fromJson(contentJson("101"), Data::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("dataBean", bean)).setup().get()
        val intent = started(main)
        assertEquals(ContentActivity::class.java.name, intent.component!!.className)
        val content = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
        assertEquals(app.getString(R.string.download_string), content.findViewById<AppCompatTextView>(R.id.action_text).text.toString())
        click(content.findViewById(R.id.action_download_wrapper))
        val editor = started(content)
        assertEquals(WorkSpaceActivity::class.java.name, editor.component!!.className)
        assertEquals("balloons", (editor.getSerializableExtra("item") as Data).name)
        // Downloading records the template's updated_at under its server id.
        assertTrue(MyApplication.instance.dbHelper.getTemplateUpdatedAt("101").isNotEmpty())
    }

    /** Empty and failed answers: a failed month list shows the days tab's failed layout; a day without templates and a tag without results show their empty states. */
    @Test
    fun emptyAndFailedAnswers() {
        val backend = start(quietDay = true)
        // The backend answers the months path with status 500 until the entry is removed.
        backend.failures["months"] = 500
        val failed = daysTab(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertNotNull(StartupTest.waitFor { failed.requireView().findViewById<View>(R.id.llLoadFailedLayout).takeIf { it.visibility == View.VISIBLE } })
        assertEquals(app.getString(R.string.no_photos_found), failed.requireView().findViewById<AppCompatTextView>(R.id.tvError).text.toString())
        assertTrue(failed.celebrations.isEmpty())

        // Removed so that the next home screen loads its month list.
        backend.failures.remove("months")
        // Quiet Day has no templates; without withTemplates = false, openDay would wait for rows
        // that never come.
        val detail = openDay(Robolectric.buildActivity(MainActivity::class.java).setup().get(), "Quiet Day", withTemplates = false)
        assertNotNull(StartupTest.waitFor { detail.findViewById<View>(R.id.emptyLayout).takeIf { it.visibility == View.VISIBLE } })
        assertEquals(app.getString(R.string.no_template), detail.findViewById<AppCompatTextView>(R.id.emptyView).text.toString())
        assertTrue(detail.stringsList.isEmpty())

        // Built directly with the tagName extra, without going through the home screen.
        val results = Robolectric.buildActivity(FeatureDetailActivity::class.java, Intent(app, FeatureDetailActivity::class.java).putExtra("tagName", "nothing")).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The error layout is checked together with templateAdapter, so the empty state is judged
        // only after the answer was handled.
        assertNotNull(StartupTest.waitFor { results.findViewById<View>(R.id.errorLayout).takeIf { it.visibility == View.VISIBLE && results.templateAdapter != null } })
        assertEquals(app.getString(R.string.no_templates_title), results.findViewById<AppCompatTextView>(R.id.errorHeading).text.toString())
    }

    // --- helpers -------------------------------------------------------------------------------

    /** Starts the backend stand-in on a copy of its data, with [extraBirthdayTemplates] more templates tagged birthday. */
    private fun start(extraBirthdayTemplates: Int = 0, quietDay: Boolean = false): BackendStandIn {
        StartupTest.newProcess()
        val data = Files.createTempDirectory("browse-data").toFile().also { dataDir = it }
        // start edits only this copy, so the default data stays the same for every test.
        BackendStandIn.defaultDataDir().copyRecursively(data)
        if (quietDay) {
            val file = File(data, "days.json")
            val days = JsonParser.parseString(file.readText()).asJsonArray
            // A copy of the first day keeps every other field valid. Because no template lists
            // day_ids 299, the day has no templates.
            days.add(days[0].asJsonObject.deepCopy().apply { addProperty("id", 299); addProperty("name", "Quiet Day"); addProperty("celebrate_date", "2027-01-20") })
            file.writeText(days.toString())
        }
        if (extraBirthdayTemplates > 0) {
            val file = File(data, "contents.json")
            val contents = JsonParser.parseString(file.readText()).asJsonArray
            // The extras are copies of template 101, so each one is a complete row.
            val model = contents.first { it.asJsonObject["id"].asInt == 101 }.asJsonObject
            for (i in 1..extraBirthdayTemplates) contents.add(model.deepCopy().apply {
                addProperty("id", 5000 + i)
                addProperty("name", "birthday$i")
                // An empty day_ids keeps the extras off every day's list.
                addProperty("day_ids", "")
                // %02d pads the day, so i = 3 gives 03. Each extra gets its own created_at.
                addProperty("created_at", "2025-01-%02d 10:00:00".format(i))
            })
            file.writeText(contents.toString())
        }
        val s = BackendStandIn(data).start()
        // The property is set before any screen of the test is built.
        System.setProperty("talrivo.backend", s.url())
        server = s
        StartupTest.setOnline(app, true)
        // what the splash stores on the first start: the grids' two columns
        NavDeepLinkRequest(app).putBoolean(EditorState.IS_SPAN_CHANGE, true)
        NavDeepLinkRequest(app).putInt(EditorState.CHANGE_SPAN_SIZE, 2)
        return s
    }

    /**
     * The data's "{base}" placeholder is replaced with the running server's url, so the bean's
     * links reach it. start must have run first, because server is read with !!.
     */
    private fun contentJson(id: String): String =
        (JsonParser.parseString(File(BackendStandIn.defaultDataDir(), "contents.json").readText().replace("{base}", server!!.url())) as JsonArray)
            .first { it.asJsonObject["id"].asString == id }.toString()

    /** The home screen with a search push's tag, once it has stored the tag list the search screen suggests; gives the search screen it starts. */
    private fun openSearch(tag: String): SearchActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("tag", tag)).setup().get()
        val intent = started(main)
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        // The search screen takes its suggestions from the tag list stored under extraDataKey, so
        // it is built only after that value is set.
        assertNotNull(StartupTest.waitFor { NavDeepLinkRequest(app).getString(EditorState.extraDataKey).takeIf { it.isNotEmpty() } })
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    }

    /**
     * single() also checks that the home screen holds exactly one days tab.
     */
    private fun daysTab(main: MainActivity): DaysFragment = find(main.supportFragmentManager, DaysFragment::class.java).single()

    /** Taps the day named [name] in the days tab and starts the screen that tap asks for, with its extras. */
    private fun openDay(main: MainActivity, name: String, withTemplates: Boolean = true): DaysDetailActivity {
        main.findViewById<View>(R.id.bottomDays).performClick()
        val days = StartupTest.waitFor { daysTab(main).takeIf { it.celebrations.isNotEmpty() } }
        assertNotNull("no months shown", days)
        // This is the index of the month whose days include name. It is -1 if there is none, and
        // holder then fails with "no row".
        val month = days!!.celebrations.indexOfFirst { m -> m.days.any { it.name == name } }
        val monthRow = holder(days.requireView().findViewById(R.id.recyclerViewDays), month).itemView
        val child = monthRow.findViewById<RecyclerView>(R.id.recyclerViewChild)
        // The day's row lives in the month row's own nested list.
        click(holder(child, days.celebrations[month].days.indexOfFirst { it.name == name }).itemView)
        val intent = started(main)
        assertEquals(DaysDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(DaysDetailActivity::class.java, intent).setup().get()
        if (withTemplates) assertNotNull("no templates for $name", StartupTest.waitFor { detail.stringsList.takeIf { it.isNotEmpty() } })
        return detail
    }

    /** Lays [list] out and gives the holder at [position]. */
    private fun holder(list: RecyclerView, position: Int, height: Int = 4000): RecyclerView.ViewHolder {
        // Measure and layout run inside the wait, so each retry binds rows that arrived since the
        // last try.
        val holder = StartupTest.waitFor {
            // 1080 pixels wide, exactly, so rows are laid out the same way each time.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, height)
            list.findViewHolderForAdapterPosition(position)
        }
        assertNotNull("no row $position", holder)
        return holder!!
    }

    /** A user's tap: the app's double-tap guard takes a tap only a second after the last one. */
    private fun click(view: View) {
        // Clearing lastClickTime and then idling a full second lets the guard take this tap.
        AppConstants.utils.lastClickTime = 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(view.performClick())
        // The 100 ms let whatever the tap posts run before the test checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** The next screen of the app started (requests to the system, such as a permission request, are passed over). */
    private fun started(from: android.app.Activity): Intent {
        // A start can be recorded on the activity or on the application. Intents without a
        // component are skipped.
        val next = StartupTest.waitFor { (shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity)?.takeIf { it.component != null } }
        assertNotNull("nothing started", next)
        return next!!
    }

    /** Material's snackbar queue is static: a snackbar of an earlier test, whose timeout went with that test's looper, would hold back this test's. */
    private fun forgetEarlierSnackbars() {
        // SnackbarManager's getInstance and its fields are not public, so they are reached by
        // reflection.
        val manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
        for (name in listOf("currentSnackbar", "nextSnackbar")) manager.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(manager, null)
    }

    private fun findText(view: View, text: String, except: List<View>): View? {
        if (view is TextView && view !in except && view.text.toString() == text) return view
        // Depth first: the first matching view wins.
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text, except)?.let { return it }
        return null
    }

    /**
     * Walks each fragment's child manager too, because tabs and grids can be nested fragments.
     */
    private fun <T> find(fm: FragmentManager, type: Class<T>): List<T> =
        fm.fragments.flatMap { f -> listOfNotNull(f.takeIf { type.isInstance(it) }?.let { type.cast(it) }) + find(f.childFragmentManager, type) }
}
