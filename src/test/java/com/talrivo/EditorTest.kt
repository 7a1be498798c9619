/*
 * Runs the photo editor end to end under Robolectric: it opens a blank canvas or a downloaded
 * template, selects, drags and deletes layers, saves, shares, counts blank-canvas saves and
 * handles the back press. Each test starts from setUp, which brings up a BackendStandIn, marks the
 * device online, fills the media store and starts a new process. The helpers openTemplate,
 * openUnlistedTemplate and openEditor walk the same route as a user: a home grid item, then the
 * started intent, then an editor whose canvas has a size. click and touch move the main looper's
 * clock forward, so the app's delayed handlers and tap guards run between steps.
 */
package com.talrivo

import android.content.Intent
import android.app.Activity
import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.data.AppConstants
import app.data.FileStore
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaveTemplateActivity
import com.talrivo.activities.TextWorkSpaceActivity
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.pojos.FrameItem
import com.talrivo.views.sticker.DrawableSticker
import com.google.gson.JsonParser
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.navigation.NavDeepLinkRequest
import app.data.EditorState
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talrivo.activities.MainActivity
import com.talrivo.activities.WorkSpaceActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

/** The editor, its save and the post-save screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp") // a phone's height: the canvas gets the room between the toolbar and the tools
class EditorTest {
    /**
     * Replaced by openUnlistedTemplate with a server over edited data; tearDown stops whichever
     * one is current.
     */
    private lateinit var server: BackendStandIn
    /**
     * Set only by openUnlistedTemplate; its copied data directory is deleted in tearDown.
     */
    private var data: File? = null
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Read with getInt and written with putInt to check and preset BLANK_CANVAS_SAVE_COUNT; a new
     * one is built on every access.
     */
    private val prefs get() = NavDeepLinkRequest(context)

    @Before
    fun setUp() {
        // The server must be up before the process starts, so the home grid can load templates
        // from it.
        server = BackendStandIn.startForApp()
        StartupTest.setOnline(context, true)
        GalleryTest.presentMediaStore()
        StartupTest.newProcess()
    }

    @After
    fun tearDown() {
        server.stop()
        data?.deleteRecursively()
    }

    @Test
    fun blankCanvasOpensAtOneToOneAndFourToFive() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each button must give a canvas whose height over width is the ratio: square gives 1080
        // by 1080, and portrait gives 1080 by (1080 × 1.25) = 1350.
        for ((button, ratio) in listOf(R.id.layoutSquare to 1.0, R.id.layoutPortrait to 1.25)) {
            // The sheet is opened again on every pass, because choosing a size closes it.
            click(main.findViewById(R.id.imgBlankCanvas))
            val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
            click(sheet.findViewById(button)!!)
            val editor = openEditor(shadowOf(main).nextStartedActivity)
            val holder = editor.findViewById<View>(R.id.layoutHolder)
            assertEquals(ratio, holder.height.toDouble() / holder.width, 0.02)
            assertEquals(1, editor.currentFrame!!.blank)
            assertEquals(1080, editor.templateWidth) // the size the saved picture gets
            assertEquals((1080 * ratio).toInt(), editor.templateHeight)
        }
    }

    @Test
    fun sampleTemplateOpensWithItsLayersLaidOutAtItsSize() {
        val editor = openTemplate("balloons")
        val holder = editor.findViewById<View>(R.id.layoutHolder)
        assertEquals(1.0, holder.height.toDouble() / holder.width, 0.02) // fw 1.0, fh 1.0
        assertEquals(1080, editor.templateWidth)
        assertEquals(1080, editor.templateHeight)
        // the background picture of the template folder, and the text layer at its place (x 0.1, y 0.08, w 0.8, h 0.14)
        assertNotNull(editor.findViewById<ImageView>(R.id.bgImageview).drawable)
        // Margins are fractions of the laid-out holder, not of 1080: on a holder of width W, x 0.1
        // gives a left margin of 0.1·W, within one pixel.
        assertEquals(1, editor.talleTorViewList.size)
        val text = editor.talleTorViewList[0]
        assertEquals("Happy Birthday", text.text)
        assertEquals(0xFFC2185B.toInt(), text.textColor)
        val params = text.layoutParams as RelativeLayout.LayoutParams
        assertEquals(holder.width * 0.1, params.leftMargin.toDouble(), 1.0)
        assertEquals(holder.height * 0.08, params.topMargin.toDouble(), 1.0)
        assertEquals(holder.width * 0.8, params.width.toDouble(), 1.0)
        assertEquals(holder.height * 0.14, params.height.toDouble(), 1.0)
        // Opening a template must not count as an edit; backAsksToSaveChangesAndLeavesWithoutThem
        // depends on this.
        assertFalse(editor.hasChanges)
    }

    @Test
    fun aLayerIsSelectedMovedAndDeleted() {
        val editor = openTemplate("balloons")
        val layer = editor.talleTorViewList.single()
        val start = layer.layoutParams as RelativeLayout.LayoutParams
        val (left, top) = start.leftMargin to start.topMargin
        // a tap on its text selects it and shows its controls
        val canvas = layer.parent as View
        // The middle of the layer in the canvas's coordinates: its margins plus half its size.
        val (x, y) = left + layer.width / 2f to top + layer.height / 2f
        assertEquals(View.GONE, layer.rotateButton.visibility)
        val menu = editor.findViewById<RecyclerView>(R.id.rv_menuholder)
        assertEquals(View.GONE, menu.visibility) // its tools (duplicate...) need a selected text
        touch(canvas, MotionEvent.ACTION_DOWN, x, y)
        touch(canvas, MotionEvent.ACTION_UP, x, y)
        // Idling half a second lets the tap's delayed handling run before selection is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertSame(layer, EditorState.currentTemplate)
        assertEquals(View.VISIBLE, layer.rotateButton.visibility)
        assertEquals(View.VISIBLE, menu.visibility)
        // a drag moves it
        touch(canvas, MotionEvent.ACTION_DOWN, x, y)
        // The drag goes through two moves, and the margins follow the finger one to one: +40, +20
        // in total gives left + 40 and top + 20.
        touch(canvas, MotionEvent.ACTION_MOVE, x + 20, y + 10)
        touch(canvas, MotionEvent.ACTION_MOVE, x + 40, y + 20)
        touch(canvas, MotionEvent.ACTION_UP, x + 40, y + 20)
        val moved = layer.layoutParams as RelativeLayout.LayoutParams
        assertEquals(left + 40, moved.leftMargin)
        assertEquals(top + 20, moved.topMargin)
        // the text menu's delete takes it off the canvas and out of the work
        val delete = StartupTest.waitFor {
            menu.scrollToPosition(1)
            menu.measure(0, 0)
            menu.layout(0, 0, 1080, 200)
            menu.findViewHolderForAdapterPosition(1)
        }
        click(delete!!.itemView)
        assertNull(layer.parent)
        assertTrue(editor.talleTorViewList.isEmpty())
        // Deleting the selected text must also clear the shared selection, or later tools would
        // act on a view that is gone.
        assertNull(EditorState.currentTemplate)
        assertEquals(View.GONE, menu.visibility)
        assertTrue(editor.hasChanges)
    }

    /** A template's image layer is placed at its place and size, shown, and saved with the picture. */
    @Test
    fun imageLayerIsPlacedShownAndSaved() {
        // party: a picture background, a photo slot, an image layer "badge" (orange, x 0.1, y 0.5, w 0.3, h 0.3), two texts
        val editor = openUnlistedTemplate("party")
        val canvas = editor.textStickerView
        val layer = canvas.getStickers().single() as DrawableSticker
        assertTrue(layer.visible)
        // The layer spans x 0.1 to 0.4 and y 0.5 to 0.8, so its centre sits at 0.1 + 0.3/2 = 0.25
        // of the width and 0.5 + 0.3/2 = 0.65 of the height.
        assertEquals(0.25 * canvas.width, layer.center.x.toDouble(), 2.0)
        assertEquals(0.65 * canvas.height, layer.center.y.toDouble(), 2.0)
        assertEquals(0.3 * canvas.width, layer.scaledWidth.toDouble(), 2.0)
        // Only the two text layers are in this list; the image layer lives on textStickerView.
        assertEquals(2, editor.talleTorViewList.size)

        click(editor.findViewById(R.id.imageViewSave))
        val saved = StartupTest.waitFor { shadowOf(editor).nextStartedActivity }
        val picture = BitmapFactory.decodeFile(saved!!.getStringExtra("imagePath"))
        // On the 1080-pixel picture the layer covers x 108–432 and y 540–864, so its centre is
        // (270, 702). The next two points lie 12 pixels inside its corners, and x 60 falls left of
        // it.
        assertEquals(Color.rgb(245, 124, 0), picture.getPixel(270, 702)) // the layer's middle
        assertEquals(Color.rgb(245, 124, 0), picture.getPixel(120, 552)) // near its corners
        assertEquals(Color.rgb(245, 124, 0), picture.getPixel(420, 852))
        assertEquals(Color.rgb(100, 181, 246), picture.getPixel(60, 900)) // the background beside it
    }

    /** A tap selects the image layer and a drag moves it; a tap beside it ends that, then a text takes a tap. */
    @Test
    fun imageLayerIsSelectedAndMovedThenATextTakesTheTap() {
        val editor = openUnlistedTemplate("party")
        val canvas = editor.textStickerView
        val layer = canvas.getStickers().single()
        // The centre is read before the drag, so the expected end point is the start plus the
        // offsets.
        val (x, y) = layer.center.x to layer.center.y
        touch(canvas, MotionEvent.ACTION_DOWN, x, y)
        touch(canvas, MotionEvent.ACTION_UP, x, y)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertSame(layer, canvas.currentSticker)
        // The drag moves 10% of the width to the right and 5% of the height up, in two halves.
        val (dx, dy) = canvas.width * 0.1f to canvas.height * -0.05f
        touch(canvas, MotionEvent.ACTION_DOWN, x, y)
        touch(canvas, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2)
        touch(canvas, MotionEvent.ACTION_MOVE, x + dx, y + dy)
        touch(canvas, MotionEvent.ACTION_UP, x + dx, y + dy)
        assertEquals(x + dx, layer.center.x, 1f)
        assertEquals(y + dy, layer.center.y, 1f)
        assertTrue(editor.hasChanges)

        // a tap beside the layer ends its selection; the next tap selects the text it lands on
        val text = editor.talleTorViewList[1]
        // Tap 1 only clears the image layer's selection, and the text stays unselected. Tap 2
        // selects the text, which the assertions after the loop check.
        for (i in 1..2) {
            touch(text, MotionEvent.ACTION_DOWN, text.width / 2f, text.height / 2f)
            touch(text, MotionEvent.ACTION_UP, text.width / 2f, text.height / 2f)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            if (i == 1) assertNull(canvas.currentSticker)
        }
        assertSame(text, EditorState.currentTemplate)
        assertEquals(View.VISIBLE, text.rotateButton.visibility)
    }

    @Test
    fun saveWritesThePictureAndItsJsonAndOpensThePostSaveScreenThenReEditReopensIt() {
        val editor = openTemplate("balloons")
        editText(editor, "Happy Day")
        // Read before the save, so the count after it can be compared with it.
        val blankSaves = prefs.getInt(EditorState.BLANK_CANVAS_SAVE_COUNT)
        click(editor.findViewById(R.id.imageViewSave))
        val saved = StartupTest.waitFor { shadowOf(editor).nextStartedActivity }
        assertNotNull("the post-save screen was not started", saved)
        assertEquals(SaveTemplateActivity::class.java.name, saved!!.component!!.className)
        val png = File(saved.getStringExtra("imagePath")!!)
        assertEquals(FileStore.getAppPicturesDir(context), png.parentFile)
        assertTrue(png.name.startsWith(context.getString(R.string.app_folder_name)))
        val bitmap = BitmapFactory.decodeFile(png.path)
        assertEquals(1080, bitmap.width)
        assertEquals(1080, bitmap.height)
        assertEquals(1080, saved.getIntExtra("imageWidth", 0))
        assertEquals(1080, saved.getIntExtra("imageHeight", 0))
        // The JSON is found under the PNG's file name with a .json extension, in the JSON
        // directory.
        val json = File(FileStore.getJsonDir(context), png.nameWithoutExtension + ".json")
        val frame = AppConstants.buildDefaultConfig().fromJson(json.readText(), FrameItem::class.java)
        assertEquals("balloons", frame.templateName)
        // Only the layer of type "tx" is checked; its text must be what editText set.
        assertEquals("Happy Day", frame.data.single { it.t == "tx" }.txt)
        assertEquals(blankSaves, prefs.getInt(EditorState.BLANK_CANVAS_SAVE_COUNT)) // a template is no blank canvas

        // The post-save screen is built from the exact intent the editor started, so its extras
        // are tested as given.
        val screen = Robolectric.buildActivity(SaveTemplateActivity::class.java, saved).setup().get()
        assertEquals(png.path, screen.imagePath)

        // Re-edit: the saved work opens again from its JSON, with the extras OpenFileClickListener gives
        val again = openEditor(Intent(context, WorkSpaceActivity::class.java)
            .putExtra("isEdit", true).putExtra("path", png.path).putExtra("fileName", png.name))
        assertEquals(1, again.currentFrame!!.isEdit)
        assertEquals("Happy Day", again.talleTorViewList.single().text)
        assertNotNull(again.findViewById<ImageView>(R.id.bgImageview).drawable)
        editText(again, "Happy Days")
        click(again.findViewById(R.id.imageViewSave))
        val resaved = StartupTest.waitFor { shadowOf(again).nextStartedActivity }
        // A re-edit keeps the same path, so the JSON beside it is rewritten and now holds the new
        // text.
        assertEquals(png.path, resaved!!.getStringExtra("imagePath")) // saved over the same work
        assertEquals("Happy Days", AppConstants.buildDefaultConfig().fromJson(json.readText(), FrameItem::class.java).data.single { it.t == "tx" }.txt)
    }

    @Test
    fun postSaveScreenSharesThePictureThroughTheChooserOrWhatsApp() {
        // Ten zero bytes only give the screen a file at the path; the checks here look at intents,
        // not at the picture.
        val png = File(FileStore.getAppPicturesDir(context), "Talrivo1.png")
        png.parentFile!!.mkdirs()
        png.writeBytes(ByteArray(10))
        val intent = Intent(context, SaveTemplateActivity::class.java)
            .putExtra("imagePath", png.path).putExtra("imageWidth", 1080).putExtra("imageHeight", 1080)
        val screen = Robolectric.buildActivity(SaveTemplateActivity::class.java, intent).setup().get()

        click(screen.findViewById(R.id.imageViewShare))
        val share = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The picture leaves through a content URI of the app's provider, whose path ends in the
        // file name.
        assertEquals("com.talrivo.provider", uri.authority)
        assertTrue(uri.path!!.endsWith("/Talrivo1.png"))

        // WhatsApp: nothing starts while it is not installed; once it is, the picture goes to it
        click(screen.findViewById(R.id.imageViewWhatsApp))
        // With the com.whatsapp package absent, the tap must start nothing.
        assertNull(shadowOf(screen).nextStartedActivity)
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        click(screen.findViewById(R.id.imageViewWhatsApp))
        // The send intent is wrapped inside the started one, and it targets that package with the
        // same URI as the chooser.
        val toWhatsApp = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.whatsapp", toWhatsApp.`package`)
        assertEquals(uri, toWhatsApp.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun blankCanvasSavesAreCountedAndPastTheFreeOnesAnUnpaidUserIsOfferedPlus() {
        // Preset to 1, the next blank-canvas save makes it 2; at that count, the next blank-canvas
        // tap opens the limit sheet instead of the editor.
        prefs.putInt(EditorState.BLANK_CANVAS_SAVE_COUNT, 1)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(main.findViewById(R.id.imgBlankCanvas))
        click((ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById(R.id.layoutSquare)!!)
        val editor = openEditor(shadowOf(main).nextStartedActivity)
        click(editor.findViewById(R.id.imageViewSave))
        assertNotNull(StartupTest.waitFor { shadowOf(editor).nextStartedActivity })
        assertEquals(2, prefs.getInt(EditorState.BLANK_CANVAS_SAVE_COUNT))

        click(main.findViewById(R.id.imgBlankCanvas))
        assertNull(shadowOf(main).nextStartedActivity)
        val limit = ShadowDialog.getLatestDialog() as BottomSheetDialog
        click(limit.findViewById(R.id.btnGetPlus)!!)
        val plus = shadowOf(main).nextStartedActivity
        assertEquals(PlusActivity::class.java.name, plus.component!!.className)
        // The purchase screen is told which feature sent the user there.
        assertEquals("Blank Canvas_", plus.getStringExtra(AppConstants.purchaseSourceKey))
    }

    @Test
    fun backAsksToSaveChangesAndLeavesWithoutThem() {
        val editor = openTemplate("balloons")
        // With no edits, back closes the editor without a dialog.
        editor.onBackPressed()
        assertTrue(editor.isFinishing) // nothing changed: it just closes

        val changed = openTemplate("balloons")
        editText(changed, "Hello")
        changed.onBackPressed()
        assertFalse(changed.isFinishing)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(context.getString(R.string.save_msg_dialog), dialog.findViewById<TextView>(R.id.dialogMsgTv).text.toString())
        // Cancelling the save question still closes the editor, and no save screen starts.
        click(dialog.findViewById(R.id.mCancel))
        assertTrue(changed.isFinishing)
        assertNull(shadowOf(changed).nextStartedActivity) // nothing saved
    }

    /** The editor, opened as the home grid opens [name] (download, unzip, fonts). */
    private fun openTemplate(name: String): WorkSpaceActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Grids can sit inside other fragments, so the search walks every child fragment manager.
        // It waits until a grid lists the name, since the list arrives from the server.
        val grid = StartupTest.waitFor { templateGrids(main.supportFragmentManager).firstOrNull { g -> g.stringsList.any { it.name == name } } }
        assertNotNull("no template grid filled", grid)
        val position = grid!!.stringsList.indexOfFirst { it.name == name }
        val list = grid.requireView().findViewById<RecyclerView>(R.id.recyclerViewTemplates)
        val item = StartupTest.waitFor {
            list.measure(0, 0)
            // A tall manual layout lets the list bind a holder for the wanted position without
            // scrolling.
            list.layout(0, 0, 1080, 4000)
            list.findViewHolderForAdapterPosition(position)
        }
        assertNotNull("no item view for $name", item)
        click(item!!.itemView)
        // The editor may start only after the template's download and unzip, so its intent is
        // waited for.
        return openEditor(StartupTest.waitFor { shadowOf(main).nextStartedActivity })
    }

    /** The editor for a template of the stand-in's data that its contents don't list: [name] is listed as the newest one. */
    private fun openUnlistedTemplate(name: String): WorkSpaceActivity {
        // Kept in data so tearDown deletes it, while the default data directory stays untouched.
        val dir = java.nio.file.Files.createTempDirectory("standin").toFile().also { data = it }
        BackendStandIn.defaultDataDir().copyRecursively(dir, overwrite = true)
        val rows = JsonParser.parseString(File(dir, "contents.json").readText()).asJsonArray
        // Copies the first row and changes only the id, names, timestamps and zip file name. The
        // new row keeps every other field the app reads.
        rows.add(rows[0].deepCopy().asJsonObject.apply {
            addProperty("id", 105); addProperty("name", name); addProperty("title", name)
            addProperty("created_at", "2026-03-01 10:00:00"); addProperty("updated_at", "2026-03-01 10:00:00")
            getAsJsonObject("zip_wp_upload").addProperty("name", "$name.zip")
        })
        File(dir, "contents.json").writeText(rows.toString())
        // The running server still serves the old listing, so a new one over the edited data
        // replaces it. The talrivo.backend property points the app at its URL.
        server.stop()
        server = BackendStandIn(dir).start().also { System.setProperty("talrivo.backend", it.url()) }
        return openTemplate(name)
    }

    /**
     * Depth first: the fragments of this manager, each followed by the grids found in its
     * children.
     */
    private fun templateGrids(fm: FragmentManager): List<TemplatesFragment> =
        fm.fragments.flatMap { listOfNotNull(it as? TemplatesFragment) + templateGrids(it.childFragmentManager) }

    /** The text editor's answer for the first text layer, as TextWorkSpaceActivity gives it back. */
    private fun editText(editor: WorkSpaceActivity, text: String) {
        // The request for TextWorkSpaceActivity is taken, and a result is fed back in its place,
        // as that screen would return it.
        editor.openTextEditor(0)
        val request = shadowOf(editor).nextStartedActivityForResult
        // Takes the same started intent as the request above, only to check its target.
        assertEquals(TextWorkSpaceActivity::class.java.name, shadowOf(editor).nextStartedActivity.component!!.className)
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("textIndex", 0).putExtra("text", text))
        assertEquals(text, editor.talleTorViewList[0].text)
    }

    /** Starts the editor with the intent its caller gave and waits until its canvas is laid out. */
    private fun openEditor(intent: Intent?): WorkSpaceActivity {
        assertNotNull("nothing started", intent)
        assertEquals(WorkSpaceActivity::class.java.name, intent!!.component!!.className)
        val editor = Robolectric.buildActivity(WorkSpaceActivity::class.java, intent).setup().visible().get()
        // The panel must report ready and the holder must have a width. Before both, the canvas
        // size that layers are placed against is not known.
        assertNotNull("the canvas was not laid out", StartupTest.waitFor {
            true.takeIf { editor.isPanelReady() && editor.findViewById<View>(R.id.layoutHolder).width > 0 }
        })
        return editor
    }

    /** A finger at ([x], [y]) of [view]: the window hands the touch to the view there. */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        // Touch coordinates are relative to the view, so the view's place in the window is added
        // before the root dispatches them.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0)
        view.rootView.dispatchTouchEvent(event)
        // The event came from obtain, so it is recycled once dispatched.
        event.recycle()
        // A short idle lets handlers posted by the touch run before the next event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /** A tap, after the app's double-tap guard (one second) has passed. */
    private fun click(view: View) {
        // Waiting past one second keeps the app's double-tap guard from swallowing this tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // Fails the test if the view has no click listener.
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // some taps run 62 ms later
    }
}
