/*
 * Drives the saved-works and reminder flows end to end under Robolectric. Each test saves PNG
 * works through GalleryTest's media store, with an optional JSON config, then opens MainActivity's
 * saved tab and works the grid, the item sheet, the image viewer or the reminders list. setUp runs
 * before every test to start BackendStandIn, set the device online, call StartupTest.newProcess,
 * install the media store and grant storage permission; tearDown stops the server. Reminder rows
 * are written straight into StoryDatabaseHelper's table and checked both there and among the
 * AlarmManager alarms aimed at NotificationPublisher, and pick answers the date and time dialogs.
 */
package com.talrivo

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.data.AppConstants
import app.data.FileStore
import app.db.StoryDatabaseHelper
import app.stickers.ResourceIds
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.talrivo.GalleryTest.Companion.click
import com.talrivo.GalleryTest.Companion.rows
import com.talrivo.GalleryTest.Companion.waitFor
import com.talrivo.activities.FullScreenActivity
import com.talrivo.activities.ImageActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.ReminderTemplateActivity
import com.talrivo.activities.SaveTemplateActivity
import com.talrivo.activities.SplashActivity
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.db.ReminderStructure
import com.talrivo.fragments.SavedFragment
import com.talrivo.notifyme.NotificationPublisher
import mediastore.MediaStoreStandIn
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import talrivo.server.BackendStandIn
import java.io.File
import java.util.Calendar

/** Saved works (home's saved tab, viewer, full screen, re-edit, share, delete) and reminders. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SavedWorksTest {
    /**
     * Created anew in each setUp and stopped in tearDown. Because it is lateinit, nothing may read
     * it before setUp has run.
     */
    private lateinit var server: BackendStandIn
    /**
     * Installed by GalleryTest.presentMediaStore in setUp. The delete tests read its deleteRequest
     * and call confirmDelete to answer the system's delete question.
     */
    private lateinit var store: MediaStoreStandIn
    /**
     * A getter rather than a stored value, so every read returns the application of the test that
     * is running now.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * The shadow is fetched again on every read. reminderAlarms filters its scheduledAlarms, and
     * fireAlarm delivers one of them.
     */
    private val alarms get() = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    /**
     * Read to count and inspect the notifications that NotificationPublisher posts.
     */
    private val notifications get() = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * saveWork needs the media store that this method installs, so every test's first saveWork
     * depends on it.
     */
    @Before
    fun setUp() {
        server = BackendStandIn.startForApp()
        StartupTest.setOnline(context, true)
        StartupTest.newProcess()
        store = GalleryTest.presentMediaStore()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Stops the backend so the next test's setUp can start its own.
     */
    @After
    fun tearDown() = server.stop()

    /**
     * One work has a config and one has none, and a camera photo sits outside the app folder. The
     * grid must list only the two app works, newest first, and offer re-edit only for the work
     * with a config.
     */
    @Test
    fun savedWorksOpenInTheViewerAndFullScreenAndGoBackToTheEditor() {
        // The config file is written, so the viewer shows the re-edit title for this work.
        val first = saveWork("Talrivo1700000001", json = "{\"blank\":0}")
        // A null json writes no config file, so this work gets no re-edit title.
        val second = saveWork("Talrivo1700000002", json = null)
        // The photo is in DCIM/Camera, outside the app's Pictures folder, so the grid must leave
        // it out.
        GalleryTest.addImage(context, "DCIM/Camera", "photo.jpg", Color.RED) // not the app's
        val (main, saved) = openSaved()
        // second was saved after first, so it comes first in the list.
        assertEquals(listOf(second, first), saved.fileList.map { it.path }) // newest first
        val cells = rows(saved.findCachedView(R.id.recyclerView_saved) as RecyclerView)
        assertEquals(2, cells.size)

        // Cell 1 is the older work, first, so the viewer must open at index 1.
        click(cells[1])
        val open = shadowOf(main).nextStartedActivity
        assertEquals(ImageActivity::class.java.name, open.component!!.className)
        assertEquals(1, open.getIntExtra("index", -1))
        // The viewer is built from the intent the grid started, so it reads the same index extra.
        val viewer = Robolectric.buildActivity(ImageActivity::class.java, open).setup().get()
        val pager = viewer.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(1, pager.currentItem)
        assertEquals(View.VISIBLE, viewer.findViewById<View>(R.id.toolbar_title).visibility) // it has its config: re-edit offered
        pager.setCurrentItem(0, false)
        // Page 0 holds second, which has no config file, so the re-edit title hides.
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.toolbar_title).visibility)
        // Back on page 1, the share and re-edit steps below act on first.
        pager.setCurrentItem(1, false)

        // a tap on the page shows it full screen
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The ViewPager also keeps neighbouring pages as children. The shown page is the child
        // whose left edge equals the pager's scrollX, and the idle beforehand lets layout finish
        // so those edges are set.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }
        click(page)
        val full = shadowOf(viewer).nextStartedActivity
        assertEquals(FullScreenActivity::class.java.name, full.component!!.className)
        // The tapped page is page 1, so the full screen gets first's path.
        assertEquals(first, full.getStringExtra("path"))
        val fullScreen = Robolectric.buildActivity(FullScreenActivity::class.java, full).setup().get()
        click(fullScreen.findViewById(R.id.imageViewClose))
        assertTrue(fullScreen.isFinishing)

        // share the shown work
        click(viewer.findViewById(R.id.imageViewShare))
        // The share runs through a chooser that wraps the ACTION_SEND intent, so the send intent
        // is read from EXTRA_INTENT.
        val share = shadowOf(viewer).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertNotNull(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        // re-edit: the editor gets the work and its name
        click(viewer.findViewById(R.id.toolbar_title))
        val edit = shadowOf(viewer).nextStartedActivity
        assertEquals(WorkSpaceActivity::class.java.name, edit.component!!.className)
        assertTrue(edit.getBooleanExtra("isEdit", false))
        assertEquals(first, edit.getStringExtra("path"))
        // The name passed along keeps its extension, for example "Talrivo1700000001.png" for the
        // work saved as Talrivo1700000001.
        assertEquals("Talrivo1700000001.png", edit.getStringExtra("fileName"))
        // The viewer closes itself once it hands the work to the editor.
        assertTrue(viewer.isFinishing)
    }

    /**
     * A config holding {"blank":1} marks a blank canvas. Whether re-editing it goes to the editor
     * or to Plus depends on how many blank canvases have been saved.
     */
    @Test
    fun aBlankCanvasIsReEditedOnlyWithinTheFreeSaves() {
        val blank = saveWork("Talrivo1700000003", json = "{\"blank\":1}")
        val (main, saved) = openSaved()
        // two blank canvases saved already: the sheet's edit row leads to Plus
        NavDeepLinkRequestOf(context).putInt(app.data.EditorState.BLANK_CANVAS_SAVE_COUNT, 2)
        val sheet = openSheet(saved)
        // With the count at 2, the Plus badge shows on the sheet.
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.iv_bottom_sheet_blank_pro)!!.visibility)
        click(sheet.findViewById(R.id.layout_btm_edit)!!)
        val plus = shadowOf(main).nextStartedActivity
        assertEquals("com.talrivo.activities.PlusActivity", plus.component!!.className)
        // Plus is told where the purchase began, here the blank canvas path.
        assertEquals("Blank Canvas_", plus.getStringExtra(app.data.AppConstants.purchaseSourceKey))

        // With one blank save so far, the same edit row now opens the editor on this work.
        NavDeepLinkRequestOf(context).putInt(app.data.EditorState.BLANK_CANVAS_SAVE_COUNT, 1)
        click(openSheet(saved).findViewById(R.id.layout_btm_edit)!!)
        val edit = shadowOf(main).nextStartedActivity
        assertEquals(WorkSpaceActivity::class.java.name, edit.component!!.className)
        assertEquals(blank, edit.getStringExtra("path"))
    }

    /** From the saved grid: the sheet's Share row starts the share chooser with that work. */
    @Test
    fun aWorkIsSharedFromItsSheet() {
        // The default json "{}" writes a config, though only the share row matters here.
        val work = saveWork("Talrivo1700000005")
        val (main, saved) = openSaved()
        click(openSheet(saved).findViewById(R.id.layout_btm_share)!!)
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The stream URI ends in the file name, for example Talrivo1700000005.png, which ties the
        // share to this work.
        assertEquals(File(work).name, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
    }

    /** A long saved list shows its to-top button once scrolled down, and the button scrolls it back up. */
    @Test
    fun theToTopButtonScrollsALongListBackUp() {
        // %02d names the works Talrivo1700000200 through Talrivo1700000229, so each name is
        // distinct and they sort by save order.
        repeat(30) { saveWork("Talrivo17000002%02d".format(it)) }
        val (_, saved) = openSaved()
        val rv = saved.findCachedView(R.id.recyclerView_saved) as RecyclerView
        // A fixed 480 by 400 size gives the grid a viewport shorter than thirty cells, so it has
        // room to scroll.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 400)
        // The offset is far larger than the content, so the grid ends up scrolled as far down as
        // it goes.
        rv.scrollBy(0, 100000)
        // The to-top button only shows once the list is scrolled down, which is the state the
        // scroll above sets up.
        val fab = saved.findCachedView(R.id.fab)!!
        assertEquals(View.VISIBLE, fab.visibility)
        click(fab)
        // The staggered grid reports one first-visible position per span, and span 0's value is
        // the one checked.
        val first = { (rv.layoutManager as androidx.recyclerview.widget.StaggeredGridLayoutManager).findFirstVisibleItemPositions(null)[0] }
        // The scroll back may take several frames, so each try lays the grid out again. takeIf
        // yields null until span 0 starts at position 0, and the assertion fails if waitFor never
        // gets that position.
        assertNotNull(waitFor { rv.layout(0, 0, 480, 400); first().takeIf { it == 0 } })
    }

    /**
     * Deletes c and a together. The reminder on a must go with it, while b keeps its own reminder.
     */
    @Test
    fun twoWorksAreDeletedAtOnceWithTheirReminders() {
        val a = saveWork("Talrivo1700000011")
        val b = saveWork("Talrivo1700000012")
        val c = saveWork("Talrivo1700000013")
        addReminder(a, System.currentTimeMillis() + 3_600_000)
        addReminder(b, System.currentTimeMillis() + 3_600_000)
        val (main, saved) = openSaved()
        val cells = rows(saved.findCachedView(R.id.recyclerView_saved) as RecyclerView)
        // The newest work is first, so cell 0 is c and cell 2 is a.
        assertEquals(listOf(c, b, a), saved.fileList.map { it.path })
        // A long click starts selection mode with cell 0 already selected.
        cells[0].performLongClick() // starts the selection
        click(cells[2])
        // Positions 0 and 2 are c and a, so b stays unselected.
        assertEquals(listOf(0, 2), saved.adapter!!.selectedPositions)
        // The action mode's title shows how many works are selected.
        assertEquals("2", saved.actionMode!!.title)

        // One second of idle lets the action mode and its menu come up before the delete item is
        // sent straight to the callback.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        saved.actionModeCallback!!.onActionItemClicked(saved.actionMode!!, saved.actionMenu!!.findItem(R.id.action_delete))
        // the system asks the user about exactly these two
        assertEquals(2, store.deleteRequest.size)
        // The delete goes through the system's IntentSender request, and its request code is sent
        // back with the result below.
        val request = shadowOf(main).lastIntentSenderRequest
        assertNotNull(request)
        shadowOf(android.os.Looper.getMainLooper()).idle() // the screen settles while the system's question is up
        // The media store must confirm the delete before RESULT_OK arrives, or the files would
        // still exist when the screen reloads.
        store.confirmDelete()
        shadowOf(main).callOnActivityResult(request.requestCode, Activity.RESULT_OK, Intent())
        // The list reloads after the result, so this waits until exactly one work is left.
        waitFor { saved.fileList.takeIf { it.size == 1 } }
        assertEquals(listOf(b), saved.fileList.map { it.path })
        assertFalse(File(a).exists() || File(c).exists())
        // a's reminder went with its work. b was not selected, so its single row stays.
        assertEquals(0, db().getRemindersByImagePath(a).size)
        assertEquals(1, db().getRemindersByImagePath(b).size)
        // The action mode has closed once the delete finishes.
        assertEquals(null, saved.actionMode)
    }

    /** The user turns down the system's delete question: the work and its reminder both stay. */
    @Test
    fun aCancelledDeleteKeepsTheWorkAndItsReminder() {
        val a = saveWork("Talrivo1700000014")
        addReminder(a, System.currentTimeMillis() + 3_600_000)
        val (main, saved) = openSaved()
        // The long click selects the only work, so the delete request covers just a.
        rows(saved.findCachedView(R.id.recyclerView_saved) as RecyclerView)[0].performLongClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        saved.actionModeCallback!!.onActionItemClicked(saved.actionMode!!, saved.actionMenu!!.findItem(R.id.action_delete))
        val request = shadowOf(main).lastIntentSenderRequest
        // With RESULT_CANCELED and no confirmDelete, both the file and its reminder row must
        // survive.
        shadowOf(main).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, Intent())
        assertTrue(File(a).exists())
        assertEquals(1, db().getRemindersByImagePath(a).size)
    }

    @Test
    fun aReminderIsSetFiresOpensItsScreenAndIsReArmedAfterBoot() {
        // Width 300 is stored on the reminder row, and height 400 comes back as the templateHeight
        // extra.
        val work = saveWork("Talrivo1700000021", width = 300, height = 400)
        val (main, saved) = openSaved()
        val sheet = openSheet(saved)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.iv_bottom_sheet_rem_pro)!!.visibility) // the first one is free
        // This row opens the date picker that pick answers next.
        click(sheet.findViewById(R.id.layout_btm_del)!!)
        val at = pick(tomorrowAt(10, 30))
        assertEquals(1, db().getReminderCount())
        val row = db().getRemindersByImagePath(work)[0]
        // Times are compared by whole minutes since the epoch. tomorrowAt keeps the current
        // seconds, so 10:30:00.000 and 10:30:42.123 both divide by 60000 to the same number.
        assertEquals(at / 60000, row.calenderTime / 60000)
        assertEquals(300, row.imageWidth)
        // single() asserts that exactly one alarm targets NotificationPublisher, and that it fires
        // at the row's stored time.
        val alarm = reminderAlarms().single()
        assertEquals(row.calenderTime, alarm.triggerAtTime)
        assertEquals(NotificationPublisher::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)

        // the alarm goes off: the notification, then its tap through the splash to the reminder screen
        alarms.fireAlarm(alarm)
        val posted = waitFor { notifications.allNotifications.singleOrNull() }!!
        // "android.title" is the notification's title extra.
        assertEquals(context.getString(R.string.home_reminder_title), posted.extras.getString("android.title"))
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, tap).setup().get()
        // The splash screen forwards the tap, possibly after a delay, so this waits for the next
        // started activity.
        val next = waitFor { shadowOf(splash).nextStartedActivity }!!
        assertEquals(ReminderTemplateActivity::class.java.name, next.component!!.className)
        // The row's notificationAutoId travels as the "_id" string extra.
        assertEquals(row.notificationAutoId, next.getStringExtra("_id"))
        assertEquals(work, next.getStringExtra("image"))
        assertEquals(400, next.getIntExtra("templateHeight", 0))
        // Opening the notification clears it.
        assertEquals(0, notifications.allNotifications.size)
        val screen = Robolectric.buildActivity(ReminderTemplateActivity::class.java, next).setup().get()
        // The reminder screen keeps the same id, converted to an Int.
        assertEquals(row.notificationAutoId.toInt(), screen.reminderId)
        assertEquals(work, screen.imagePath)


        // after a reboot only reminders still to come are set again
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Every reminder alarm is cancelled first, so only alarms set again on boot are counted.
        reminderAlarms().forEach { am.cancel(it.operation) }
        // This row's time is one minute in the past.
        addReminder(work, System.currentTimeMillis() - 60_000)
        // The boot broadcast reaches the app's receiver, which reads the rows again.
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Only the future row's time is armed again, and the row already past is left out.
        assertEquals(listOf(row.calenderTime), reminderAlarms().map { it.triggerAtTime })
    }

    /** A reminder set on the post-save screen; the snackbar's action closes it, and home shows the saved works. */
    @Test
    fun aReminderSetAfterTheSaveThenTheSnackbarsActionLeadsToTheSavedWorks() {
        val work = saveWork("Talrivo1700000031", width = 300, height = 400)
        // Home is built first so the test can watch its pager move from the primary to the
        // secondary page.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = main.findViewById<ViewPager>(R.id.customViewPager)
        assertEquals(AppConstants.primaryTypeId, pager.currentItem)
        // The screen gets the same path and size extras it would receive after a save.
        val screen = Robolectric.buildActivity(SaveTemplateActivity::class.java, Intent(context, SaveTemplateActivity::class.java)
            .putExtra("imagePath", work).putExtra("imageWidth", 300).putExtra("imageHeight", 400)).setup().visible().get()
        click(screen.findViewById(R.id.relativeLayoutSetDate))
        val at = pick(tomorrowAt(9, 0))
        // single() also proves that exactly one reminder row exists for the work.
        assertEquals(at / 60000, db().getRemindersByImagePath(work).single().calenderTime / 60000)
        click(waitFor { screen.findViewById<View>(R.id.buttonAction) }!!) // the snackbar's Done
        assertTrue(screen.isFinishing)
        // Closing through the snackbar moves home's pager to the secondary page, which shows the
        // saved works.
        assertEquals(AppConstants.secondaryTypeId, pager.currentItem)
    }

    @Test
    fun aWorksReminderIsChangedFromItsSheetAndAReminderForAnotherWorkIsPlus() {
        val work = saveWork("Talrivo1700000041")
        val other = saveWork("Talrivo1700000042")
        val id = addReminder(work, System.currentTimeMillis() + 3_600_000)
        // Arming the alarm for the inserted row lets the later check show it was replaced, not
        // added to.
        app.alarm.NotificationAlarms.scheduleAlarm(context, id.toString(), db().getRemindersByImagePath(work)[0].calenderTime)
        val (main, saved) = openSaved()
        // other was saved later, so it is at index 0 and work is at index 1.
        assertEquals(listOf(other, work), saved.fileList.map { it.path })

        // the work that has a reminder: its row changes it, with no Plus badge
        val sheet = openSheet(saved, 1)
        // A work that already has a reminder shows the remove label on this row.
        assertEquals(context.getString(R.string.title_reminder_remove), GalleryTest.text(sheet.window!!.decorView, R.id.tv_bottom_sheet_rem))
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.iv_bottom_sheet_rem_pro)!!.visibility)
        click(sheet.findViewById(R.id.layout_btm_del)!!)
        val at = pick(tomorrowAt(9, 15))
        // Changing an existing reminder starts no Plus screen.
        assertNull(shadowOf(main).nextStartedActivity)
        // The count stays at one because the row was updated, not added.
        assertEquals(1, db().getReminderCount())
        assertEquals(at / 60000, db().getRemindersByImagePath(work)[0].calenderTime / 60000)
        // Only one alarm remains, at the new time.
        assertEquals(listOf(db().getRemindersByImagePath(work)[0].calenderTime), reminderAlarms().map { it.triggerAtTime })

        // a reminder for another work is a Plus feature for an unpaid user
        val again = openSheet(saved, 0)
        assertEquals(context.getString(R.string.title_reminder), GalleryTest.text(again.window!!.decorView, R.id.tv_bottom_sheet_rem))
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.iv_bottom_sheet_rem_pro)!!.visibility)
        click(again.findViewById(R.id.layout_btm_del)!!)
        val plus = shadowOf(main).nextStartedActivity
        assertEquals("com.talrivo.activities.PlusActivity", plus.component!!.className)
        assertEquals("Reminder_", plus.getStringExtra(app.data.AppConstants.purchaseSourceKey))
        // Going to Plus adds no reminder row.
        assertEquals(1, db().getReminderCount())
    }

    @Test
    fun aReminderIsMovedAndCancelledFromTheRemindersList() {
        val work = saveWork("Talrivo1700000031")
        val id = addReminder(work, System.currentTimeMillis() + 3_600_000)
        app.alarm.NotificationAlarms.scheduleAlarm(context, id.toString(), db().getRemindersByImagePath(work)[0].calenderTime)
        val (main, _) = openSaved()
        // Tab 2 of the user tabs holds the reminders list.
        main.findViewById<TabLayout>(R.id.tabLayoutUser).getTabAt(2)!!.select()
        // The ResourceIds fragment is matched once its reminderAdapter has been set, searching
        // nested fragments too.
        val list = waitFor { find<ResourceIds>(main.supportFragmentManager).firstOrNull { it.reminderAdapter != null } }!!
        val rv = list.requireView().findViewById<RecyclerView>(R.id.rvReminder)
        assertEquals(1, rows(rv).size)

        // a time already past is refused
        val before = db().getRemindersByImagePath(work)[0].calenderTime
        click(rows(rv)[0].findViewById(R.id.menu))
        // The row's menu opens a bottom sheet, and this waits until it is showing.
        waitFor { (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.takeIf { it.isShowing } }
        assertEquals(context.getString(R.string.change_reminder_time), GalleryTest.text(ShadowDialog.getLatestDialog().findViewById(R.id.change_reminder_time)!!, R.id.text))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.change_reminder_time)!!)
        // Two minutes ago is already past, so the change must be refused.
        pick(Calendar.getInstance().apply { add(Calendar.MINUTE, -2) })
        assertEquals(before, db().getRemindersByImagePath(work)[0].calenderTime)
        // The alarm also keeps its old time.
        assertEquals(listOf(before), reminderAlarms().map { it.triggerAtTime })

        // move it
        click(rows(rv)[0].findViewById(R.id.menu))
        waitFor { (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.takeIf { it.isShowing } }
        click(ShadowDialog.getLatestDialog().findViewById(R.id.change_reminder_time)!!)
        // Tomorrow at 18:05 is in the future, so this change is accepted.
        val at = pick(tomorrowAt(18, 5))
        assertEquals(at / 60000, db().getRemindersByImagePath(work)[0].calenderTime / 60000)
        assertEquals(listOf(db().getRemindersByImagePath(work)[0].calenderTime), reminderAlarms().map { it.triggerAtTime })

        // cancel it: the row goes, and its alarm posts nothing
        click(rows(rv)[0].findViewById(R.id.menu))
        waitFor { (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.takeIf { it.isShowing } }
        // Delete on the sheet opens a second dialog, and delete_reminders confirms it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete)!!)
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete_reminders)!!)
        assertEquals(0, db().getReminderCount())
        assertEquals(0, list.reminders.size)
        assertEquals(View.VISIBLE, list.requireView().findViewById<View>(R.id.empty_layout).visibility)
        // Sends NotificationPublisher the deleted id directly, as its alarm would.
        context.sendBroadcast(Intent(context, NotificationPublisher::class.java).putExtra("notification_id", id.toString()))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The row is gone, so the broadcast posts nothing.
        assertEquals(0, notifications.allNotifications.size)
    }

    // ---- helpers ----

    /** A work as the editor saves it: a PNG in Pictures/<app folder> through the media store, and its config. */
    private fun saveWork(name: String, json: String? = "{}", width: Int = 120, height: Int = 90): String {
        // The image goes into the app folder under Pictures through the media store, in the given
        // size.
        val image = GalleryTest.addImage(context, "Pictures/" + context.getString(R.string.app_folder_name), "$name.png", Color.MAGENTA, width = width, height = height)
        // The file must land in FileStore's app pictures directory, since the asserts compare work
        // paths against that location.
        assertEquals(File(FileStore.getAppPicturesDir(context), "$name.png").path, image.path)
        // The config takes the work's base name in FileStore's JSON directory. A null json writes
        // no config.
        if (json != null) File(FileStore.getJsonDir(context), "$name.json").writeText(json)
        // The returned path is the key used for reminder rows and for the path extras in intents.
        return image.path
    }

    /**
     * A new helper is built on each call, so every query sees what the app has written so far.
     */
    private fun db() = StoryDatabaseHelper(context)

    /**
     * Alarms without a PendingIntent are skipped, and the rest are kept only if their intent
     * targets NotificationPublisher.
     */
    private fun reminderAlarms() = alarms.scheduledAlarms.filter {
        it.operation != null && shadowOf(it.operation).savedIntent.component?.className == NotificationPublisher::class.java.name
    }

    /** A reminder row as the saved screen writes it. */
    private fun addReminder(path: String, time: Long): Long {
        // These values fill the reminder table's columns. custom_id reuses the time as text.
        val values = ContentValues()
        values.put("title", "t"); values.put("imagepath", path); values.put("content", "c"); values.put("time", time)
        values.put("custom_id", time.toString()); values.put("image_width", "120"); values.put("image_height", "90")
        values.put("color", Color.RED); values.put("small_icon", -1); values.put("led_color", "-1")
        // Gives back the new row id, or -1 if the insert fails. use closes the database after the
        // insert.
        return db().writableDatabase.use { it.insert(ReminderStructure.TABLE_NAME_REMINDER, null, values) }
    }

    /**
     * Opens home on the saved tab and returns the activity together with its SavedFragment.
     */
    private fun openSaved(): Pair<MainActivity, SavedFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(main.findViewById(R.id.bottomSaved))
        // The fragment may be nested and filled later, so this waits until one has its adapter
        // set.
        val saved = waitFor { find<SavedFragment>(main.supportFragmentManager).firstOrNull { it.adapter != null } }
        assertNotNull("the saved grid was not filled", saved)
        return main to saved!!
    }

    /** The item sheet of a work (the first unless told), opened by its corner button. */
    private fun openSheet(saved: SavedFragment, index: Int = 0): Dialog {
        // The preview button on a cell opens that work's bottom sheet. index counts from the
        // newest work.
        click(rows(saved.findCachedView(R.id.recyclerView_saved) as RecyclerView)[index].findViewById(R.id.ivPreview))
        return waitFor { (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.takeIf { it.isShowing } }!!
    }

    /**
     * Only the day, hour and minute change, so the current seconds and milliseconds carry over.
     * Adding one day rolls over into the next month or year where needed.
     */
    private fun tomorrowAt(hour: Int, minute: Int): Calendar =
        Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute) }

    /** Answers the date picker, then the time picker that follows it; gives the time picked. */
    private fun pick(at: Calendar): Long {
        val date = waitFor { ShadowDialog.getLatestDialog() as? DatePickerDialog }!!
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH))
        click(date.getButton(DialogInterface.BUTTON_POSITIVE))
        val time = waitFor { ShadowDialog.getLatestDialog() as? TimePickerDialog }!!
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE))
        click(time.getButton(DialogInterface.BUTTON_POSITIVE))
        // Returns the requested instant, not the stored one, which is why callers compare by
        // minute.
        return at.timeInMillis
    }

    /**
     * Keeps only the fragments of type T found by findAll.
     */
    private inline fun <reified T : Fragment> find(fm: FragmentManager): List<T> = findAll(fm).filterIsInstance<T>()

    /**
     * Walks depth-first, listing each fragment before the fragments of its child manager.
     */
    private fun findAll(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + findAll(it.childFragmentManager) }

    @Suppress("FunctionName")
    private fun NavDeepLinkRequestOf(context: Context) = androidx.navigation.NavDeepLinkRequest(context)
}
