package com.talrivo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.data.AppConstants
import app.data.EditorState
import app.fonts.FontDao
import com.reactiveandroid.query.Select
import com.skydoves.colorpickerview.ColorPickerView
import com.talrivo.activities.MainActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.PreviewActivity
import com.talrivo.activities.StickersActivity
import com.talrivo.activities.TextWorkSpaceActivity
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.gallerymodule.MediaActivity
import com.talrivo.newdb.StickersTable
import com.talrivo.pojos.TextCaseType
import com.talrivo.views.BGImageView
import com.talrivo.views.sticker.DrawableSticker
import com.talrivo.views.sticker.TextStickerView
import android.graphics.BitmapShader
import androidx.core.content.res.ResourcesCompat
import app.gallery.FolderListFragment
import app.gallery.ImageGridFragment
import app.util.BitmapUtils
import com.talrivo.gallerymodule.model.ImageItem
import org.robolectric.shadows.ShadowDialog
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** The editor's tools, from the blank canvas the home screen opens. */
@RunWith(RobolectricTestRunner::class)
class EditorToolsTest {
    private lateinit var server: BackendStandIn
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = BackendStandIn.startForApp()
        StartupTest.setOnline(context, true)
        StartupTest.newProcess()
    }

    @After
    fun tearDown() = server.stop()

    /** A text is added, edited in the text screen and returned, then its font, alignment and case change. */
    @Test
    fun textIsAddedEditedAndStyled() {
        // the app's bundled font, extracted and stored in the font tables at start-up
        assertNotNull(StartupTest.waitFor { true.takeIf { FontDao.isFontExist("DejaVuSans") } })
        val editor = openBlankEditor()
        click(editor.findViewById(R.id.layoutText))
        assertEquals(1, editor.talleTorViewList.size)
        val text = editor.talleTorViewList[0]

        // a double tap on the text asks for the text screen, which gets the text back edited
        text.editListener.onEditRequested(text.tag.toString())
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(TextWorkSpaceActivity::class.java.name, request.intent.component!!.className)
        val screen = Robolectric.buildActivity(TextWorkSpaceActivity::class.java, request.intent).setup().get()
        val field = screen.findViewById<EditText>(R.id.fgGuide)
        assertEquals(text.text, field.text.toString())
        field.setText("Happy day")
        click(screen.findViewById(R.id.text_help))
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The result is handed to the editor by hand; the text screen's result is not passed back
        // on its own here.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        assertEquals("Happy day", text.text)

        val menu = editor.findViewById<RecyclerView>(R.id.rv_menuholder)
        clickItem(menu, 3) // font
        clickItem(editor.findViewById(R.id.recyclerViewTextFonts), editor.fontList.indexOfFirst { it.fontName == "DejaVuSans" })
        assertEquals("DejaVuSans", text.fontName)
        val gravity = text.textGravityIndex
        clickItem(menu, 7) // align: start, centre, end in turn
        // Alignment cycles through three values, so from 2 it wraps to 0.
        assertEquals((gravity + 1) % 3, text.textGravityIndex)
        clickItem(menu, 8) // format: the case buttons
        click(editor.findViewById(R.id.tvCaseUpper))
        assertEquals("HAPPY DAY", text.text)
        assertEquals(TextCaseType.UPPER_CASE, text.textCase)
    }

    /** An empty text keeps the text screen open and returns nothing. */
    @Test
    fun emptyTextStaysInTheTextScreen() {
        val editor = openBlankEditor()
        click(editor.findViewById(R.id.layoutText))
        editor.openTextEditor(0)
        val request = shadowOf(editor).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(TextWorkSpaceActivity::class.java, request.intent).setup().get()
        screen.findViewById<EditText>(R.id.fgGuide).setText("   ")
        // performClick ignores visibility, so the next tap still reaches the listener, and the
        // screen must stay open because of the whitespace-only text itself.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.text_help).visibility)
        click(screen.findViewById(R.id.text_help))
        assertFalse(screen.isFinishing)
    }

    /** The text menu shows while a text is selected; duplicate copies it and selects the copy; delete removes only the selected text. */
    @Test
    fun textMenuDuplicatesAndDeletesTheSelectedText() {
        val editor = openBlankEditor()
        val menu = editor.findViewById<RecyclerView>(R.id.rv_menuholder)
        // The menu stays hidden until a text exists.
        assertEquals(View.GONE, menu.visibility) // no text to duplicate yet
        click(editor.findViewById(R.id.layoutText))
        assertEquals(View.VISIBLE, menu.visibility)
        val original = editor.talleTorViewList[0]
        original.setText("Copy me")
        original.setTextGravityIndex(2)
        clickItem(menu, 2) // duplicate
        assertEquals(2, editor.talleTorViewList.size)
        val copy = editor.talleTorViewList[1]
        assertEquals("Copy me", copy.text)
        assertEquals(2, copy.textGravityIndex)
        // The copy must be the very object held as the current template, not an equal one.
        assertTrue(copy === EditorState.currentTemplate)
        clickItem(menu, 1) // delete
        assertEquals(listOf(original), editor.talleTorViewList.toList())
        assertNull(EditorState.currentTemplate)
        assertEquals(View.GONE, menu.visibility)
    }

    /** A colour, a free gradient and a picked colour apply to the background. */
    @Test
    fun colourGradientAndPickerApply() {
        val editor = openBlankEditor()
        val bg = editor.findViewById<BGImageView>(R.id.bgImageview)
        val colours = editor.findViewById<RecyclerView>(R.id.recyclerViewColor)
        val position = editor.colorItems.indexOfFirst { it.colorName.equals("#F44336", true) }
        clickItem(colours, position)
        assertEquals(Color.parseColor("#F44336"), (bg.background as android.graphics.drawable.ColorDrawable).color)

        val gradients = editor.findViewById<RecyclerView>(R.id.recyclerViewGradient)
        val free = editor.gradientList.indexOfFirst { it.isPaid == 0 }
        clickItem(gradients, free)
        assertEquals(editor.gradientList[free].resource, bg.gradientResourceName)
        // the background shows the gradient drawn at its size, and the layer keeps it for the save
        val drawn = (bg.drawable as BitmapDrawable).bitmap
        // The gradient is stored by resource name and resolved to a drawable id here.
        val gradient = ResourcesCompat.getDrawable(context.resources, context.resources.getIdentifier(editor.gradientList[free].resource, "drawable", context.packageName), null)!!
        val expected = BitmapUtils.drawableToBitmap(gradient, bg.width, bg.height)
        assertEquals(bg.width to bg.height, drawn.width to drawn.height)
        // Three points inset from the edges: the drawn bitmap must match the gradient drawable
        // rendered at the view's size.
        for ((x, y) in listOf(2 to 2, bg.width / 2 to bg.height / 2, bg.width - 3 to bg.height - 3)) assertEquals(expected.getPixel(x, y), drawn.getPixel(x, y))
        // Opposite corners differ, so a single flat colour fails.
        assertNotEquals(drawn.getPixel(2, 2), drawn.getPixel(bg.width - 3, bg.height - 3))
        assertEquals(1, editor.bgContent()!!.isGradient)

        // a colour replaces the gradient
        editor.findViewById<ColorPickerView>(R.id.colorPickerView).fireColorListener(Color.BLUE, true)
        assertEquals(Color.BLUE, (bg.background as android.graphics.drawable.ColorDrawable).color)
        assertNull(bg.drawable)
        assertEquals(0, editor.bgContent()!!.isGradient)
        // the picker's done button applies the colour it holds
        editor.findViewById<ColorPickerView>(R.id.colorPickerView).fireColorListener(Color.GREEN, false)
        click(editor.findViewById(R.id.imgPickerDone))
        assertEquals(Color.GREEN, (bg.background as android.graphics.drawable.ColorDrawable).color)
    }

    /** A gradient on a selected text is its paint's shader (the text is locked to it); a colour takes it off. */
    @Test
    fun gradientColoursTheSelectedText() {
        val editor = openBlankEditor()
        click(editor.findViewById(R.id.layoutText))
        val text = editor.talleTorViewList[0]
        val free = editor.gradientList.indexOfFirst { it.isPaid == 0 }
        clickItem(editor.findViewById(R.id.recyclerViewGradient), free)
        assertTrue(text.textView.paint.shader is BitmapShader)
        assertTrue(text.locked)
        assertEquals(editor.gradientList[free].resource, text.gradientResourceName)
        clickItem(editor.findViewById(R.id.recyclerViewColor), editor.colorItems.indexOfFirst { it.colorName.equals("#F44336", true) })
        assertNull(text.textView.paint.shader)
        assertFalse(text.locked)
        assertEquals(Color.parseColor("#F44336"), text.textColor)
    }

    /** The colour picker offers Plus to an unpaid user (its video dialog); its button opens Plus. */
    @Test
    fun pickerOffersPlusToAnUnpaidUser() {
        val editor = openBlankEditor()
        clickItem(editor.findViewById(R.id.recyclerViewSubCategory), 3) // Picker
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        click(dialog.findViewById(R.id.watchNow))
        assertFalse(dialog.isShowing)
        assertEquals(PlusActivity::class.java.name, shadowOf(editor).nextStartedActivity.component!!.className)
    }

    /** A paid gradient sends an unpaid user to Plus and is not applied. */
    @Test
    fun paidGradientSendsAnUnpaidUserToPlus() {
        val editor = openBlankEditor()
        val paid = editor.gradientList.indexOfFirst { it.isPaid == 1 }
        clickItem(editor.findViewById(R.id.recyclerViewGradient), paid)
        val next = shadowOf(editor).nextStartedActivity
        assertEquals(PlusActivity::class.java.name, next.component!!.className)
        // The tag tells the Plus screen that a paid gradient sent the user.
        assertEquals("gradient_paid", next.getStringExtra("fromTag"))
        // The gradient name stays empty, so nothing was applied.
        assertEquals("", editor.findViewById<BGImageView>(R.id.bgImageview).gradientResourceName)
    }

    /** A background picture picked in the gallery; a LUT filter changes its pixels as the table says, a BW one
     *  greys them, None restores them; it flips; a colour then replaces the picture. */
    @Test
    fun backgroundPictureFlipsAndFilters() {
        GalleryTest.presentMediaStore()
        // A 2 x 1 picture with different left and right colours, so every filter result can be
        // checked pixel by pixel and the two greys of BW1 must differ.
        GalleryTest.addImage(context, "DCIM/Camera", "picture.png", Color.rgb(200, 40, 90), width = 2, height = 1, rightColor = Color.rgb(10, 220, 30))
        val editor = openBlankEditor()
        val bg = editor.findViewById<BGImageView>(R.id.bgImageview)
        val panel = editor.findViewById<RecyclerView>(R.id.recyclerViewBottomPanel) // the list SubPanelItemClickListener scrolls
        clickItem(panel, 0) // background picture: the gallery, which gives its pick back at once
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(MediaActivity::class.java.name, request.intent.component!!.className)
        val media = Robolectric.buildActivity(MediaActivity::class.java, request.intent).setup().get()
        val folders = StartupTest.waitFor { media.supportFragmentManager.fragments.filterIsInstance<FolderListFragment>().firstOrNull()?.takeIf { it.folders.isNotEmpty() } }!!
        GalleryTest.click(GalleryTest.rows(folders.findCachedView(R.id.folderRecycler) as RecyclerView)[0])
        val grid = StartupTest.waitFor { media.supportFragmentManager.fragments.filterIsInstance<ImageGridFragment>().firstOrNull()?.takeIf { it.view != null } }!!
        // A grid with no items yet counts as not ready.
        val images = StartupTest.waitFor { (grid.findCachedView(R.id.imageRecycler) as RecyclerView).takeIf { it.adapter?.itemCount ?: 0 > 0 } }!!
        GalleryTest.click(GalleryTest.rows(images)[0])
        assertTrue(media.isFinishing)
        shadowOf(editor).receiveResult(request.intent, shadowOf(media).resultCode, shadowOf(media).resultIntent)
        val shown = StartupTest.waitFor { (bg.drawable as? BitmapDrawable)?.bitmap }!!
        // The alpha bits are forced to opaque before comparing, so only the picture's RGB has to
        // match.
        assertEquals(Color.rgb(200, 40, 90), shown.getPixel(0, 0) or 0xFF000000.toInt())
        assertTrue(editor.isImageBackground)

        clickItem(panel, 2) // filters: the list the filter tool shows
        val filters = editor.findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters)
        assertTrue(filters.adapter === editor.thumbnailAdapter)
        assertEquals(View.VISIBLE, StartupTest.waitFor { filters.visibility.takeIf { it == View.VISIBLE } })
        clickItem(filters, 1)
        assertNotNull(StartupTest.waitFor { true.takeIf { bg.filterName == "fa1" } })
        val filtered = (bg.drawable as BitmapDrawable).bitmap
        val lut = BitmapFactory.decodeResource(context.resources, R.drawable.filter_a1, BitmapFactory.Options().apply { inScaled = false })
        // The filter is checked against the kept original when the layer has one, else against the
        // bitmap shown after the pick.
        val source = (bg.originalBitmap ?: shown)
        for (x in 0 until 2) {
            val c = source.getPixel(x, 0)
            // Only the RGB bits are compared, so the filter's alpha cannot fail the check.
            assertEquals(lookUp(lut, c) and 0xFFFFFF, filtered.getPixel(x, 0) and 0xFFFFFF)
        }
        assertNotEquals(source.getPixel(0, 0), filtered.getPixel(0, 0))
        clickItem(filters, editor.filterItems.indexOfFirst { it.filterName == "BW1" })
        assertNotNull(StartupTest.waitFor { true.takeIf { bg.filterName.equals("BW1", true) } })
        // A grey pixel has equal red, green and blue.
        for (x in 0 until 2) (bg.drawable as BitmapDrawable).bitmap.getPixel(x, 0).let { assertTrue(Color.red(it) == Color.green(it) && Color.green(it) == Color.blue(it)) }
        assertNotEquals((bg.drawable as BitmapDrawable).bitmap.getPixel(0, 0), (bg.drawable as BitmapDrawable).bitmap.getPixel(1, 0))
        clickItem(filters, 0) // None: the picture as picked
        // sameAs compares pixels, not identity, so None must give back the picked picture's
        // pixels.
        assertNotNull(StartupTest.waitFor { true.takeIf { (bg.drawable as BitmapDrawable).bitmap.sameAs(source) } })

        clickItem(panel, 3) // rotate panel: flip horizontally
        click(editor.findViewById(R.id.imageViewFlipX))
        assertEquals(1, bg.flipX)
        assertTrue(editor.findViewById<View>(R.id.imageViewFlipX).isSelected)
        // A flip has to produce a different bitmap from the filtered one.
        assertNotEquals(filtered, (bg.drawable as BitmapDrawable).bitmap)

        // a colour replaces the picture
        clickItem(editor.findViewById(R.id.recyclerViewColor), editor.colorItems.indexOfFirst { it.colorName.equals("#F44336", true) })
        assertNull(bg.drawable)
        assertEquals(Color.parseColor("#F44336"), (bg.background as android.graphics.drawable.ColorDrawable).color)
        assertFalse(editor.isImageBackground)
        assertEquals("", editor.imagePath)
    }

    /** A template's mask layer, tapped, takes the gallery's picture; it shows inside the mask's shape only. */
    @Test
    fun maskLayerTakesThePickedImage() {
        // the stand-in's data with the "moon" template (data/templates/moon: a white canvas, a mask layer "shp": "mask",
        // a circle) listed as the newest featured one
        val data = java.nio.file.Files.createTempDirectory("standin").toFile()
        // The finally block removes the temporary data copy even when an assertion fails.
        try {
            BackendStandIn.defaultDataDir().copyRecursively(data, overwrite = true)
            val rows = com.google.gson.JsonParser.parseString(File(data, "contents.json").readText()).asJsonArray
            // A copy of an existing row keeps every field the app expects; only the id, the names
            // and the zip file change.
            rows.add(rows[0].deepCopy().asJsonObject.apply {
                addProperty("id", 104); addProperty("name", "moon"); addProperty("title", "Moon")
                addProperty("created_at", "2026-03-01 10:00:00"); addProperty("updated_at", "2026-03-01 10:00:00")
                getAsJsonObject("zip_wp_upload").addProperty("name", "moon.zip")
            })
            File(data, "contents.json").writeText(rows.toString())
            server.stop()
            server = BackendStandIn(data).start().also { System.setProperty("talrivo.backend", it.url()) }

            // the home grid's moon item -> the editor
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val grid = StartupTest.waitFor { templateGrids(main.supportFragmentManager).firstOrNull { g -> g.stringsList.any { it.name == "moon" } } }
            assertNotNull("moon not in the grid", grid)
            val list = grid!!.requireView().findViewById<RecyclerView>(R.id.recyclerViewTemplates)
            val position = grid.stringsList.indexOfFirst { it.name == "moon" }
            // measure(0, 0) is an unspecified size; the 4000 px tall layout lets the moon item
            // bind even when it is far down the grid.
            val item = StartupTest.waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 4000); list.findViewHolderForAdapterPosition(position) }
            click(item!!.itemView)
            // 100 ms covers the grid's tap, which runs 62 ms after the click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the grid's tap runs 62 ms later
            val intent = StartupTest.waitFor { shadowOf(main).nextStartedActivity }!!
            val editor = Robolectric.buildActivity(WorkSpaceActivity::class.java, intent).setup().visible().get()
            // Waits for the panel, exactly one mask layer, and a laid-out mask (width above zero)
            // before reading its bounds.
            assertNotNull("no mask layer", StartupTest.waitFor { true.takeIf { editor.isPanelReady() && editor.maskList.size == 1 && editor.maskList[0].width > 0 } })
            val mask = editor.maskList[0]

            // tap the empty layer: the gallery in crop mode; its picture comes back
            click(editor.placeholderList[0])
            val request = shadowOf(editor).nextStartedActivityForResult
            assertEquals(MediaActivity::class.java.name, request.intent.component!!.className)
            assertTrue(request.intent.getBooleanExtra("isCropMode", false))
            // a wide photo, larger than the layer: red outer sixths, blue between; fitted, the layer shows its middle
            val blue = Color.rgb(30, 90, 200)
            // The blue band spans x 400 to 2000 of 2400, so each red edge is a sixth. Scaled to
            // fill a square layer's height, for instance, the layer shows x 600 to 1800, all blue.
            val photo = BufferedImage(2400, 1200, BufferedImage.TYPE_INT_RGB)
            photo.createGraphics().apply { color = java.awt.Color.RED; fillRect(0, 0, 2400, 1200); color = java.awt.Color(blue); fillRect(400, 0, 1600, 1200); dispose() }
            val file = File(context.cacheDir, "photo.png").also { ImageIO.write(photo, "png", it) }
            shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("path", file.absolutePath))
            assertNotNull(StartupTest.waitFor { (mask.drawable as? BitmapDrawable)?.bitmap })
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.GONE, editor.placeholderList[0].visibility)

            // the canvas: the picture inside the circle, the white background outside it (corners of the layer, beyond it)
            val card = editor.findViewById<View>(R.id.layoutHolder)
            val shot = android.graphics.Bitmap.createBitmap(card.width, card.height, android.graphics.Bitmap.Config.ARGB_8888)
            card.draw(android.graphics.Canvas(shot))
            // Sample points are inset 3 px at the top and left and 4 px at the bottom and right,
            // because the last pixel of a row is at w - 1.
            val (l, t, w, h) = listOf(mask.left, mask.top, mask.width, mask.height)
            // The image matrix goes into the message, so a wrong fit shows how the picture was
            // placed.
            assertEquals("image matrix " + mask.imageMatrix, blue, shot.getPixel(l + w / 2, t + h / 2))
            assertEquals(blue, shot.getPixel(l + w / 2, t + 3))
            assertEquals(blue, shot.getPixel(l + w / 2, t + h - 4)) // the picture is fitted over the whole layer
            assertEquals(blue, shot.getPixel(l + w / 6, t + h / 2))
            assertEquals(blue, shot.getPixel(l + w * 5 / 6, t + h / 2))
            // The layer's corners lie outside the circle, so the white canvas must show there.
            assertEquals(Color.WHITE, shot.getPixel(l + 3, t + 3))
            assertEquals(Color.WHITE, shot.getPixel(l + w - 4, t + h - 4))
            // Half the layer's offset lands outside the layer altogether.
            assertEquals(Color.WHITE, shot.getPixel(l / 2, t / 2))

            // the photo tools: the slot's photo is picked again (10, the slot is selected)
            val tools = editor.findViewById<RecyclerView>(R.id.rv_panel)
            assertEquals(View.VISIBLE, tools.visibility)
            clickItem(tools, 0)
            // Request code 10 re-picks the selected slot's photo; 12 below is the several-photo
            // pick.
            assertEquals(10, shadowOf(editor).nextStartedActivityForResult.requestCode)
            // the several-photo pick fills the slots with the gallery's list
            click(editor.findViewById(R.id.imgAddPhotos))
            val many = shadowOf(editor).nextStartedActivityForResult
            assertEquals(12, many.requestCode)
            assertTrue(many.intent.getBooleanExtra("isMultipleMode", false))
            val green = File(context.cacheDir, "green.png").also { f ->
                ImageIO.write(BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB).apply { createGraphics().apply { color = java.awt.Color.GREEN; fillRect(0, 0, 40, 40); dispose() } }, "png", f)
            }
            shadowOf(editor).receiveResult(many.intent, Activity.RESULT_OK, Intent().putExtra("paths", arrayListOf(ImageItem(path = green.absolutePath))))
            // Waits until the slot shows the green picture from the several-photo pick.
            assertNotNull(StartupTest.waitFor { (mask.drawable as? BitmapDrawable)?.bitmap?.takeIf { it.getPixel(0, 0) == Color.GREEN } })
        } finally {
            data.deleteRecursively()
        }
    }

    /** The sticker tool lists the categories, a category's stickers; a free one downloads, is stored and lands on the canvas. */
    @Test
    fun stickerDownloadsIsStoredAndLandsOnTheCanvas() {
        val editor = openBlankEditor()
        click(editor.findViewById(R.id._IMGV_STICKER))
        val request = shadowOf(editor).nextStartedActivityForResult
        // 9999 is the request code the sticker screen is started with.
        assertEquals(9999, request.requestCode)
        val stickers = openStickerCategory(request.intent)
        val list = stickers.findViewById<RecyclerView>(R.id.recyclerViewStickers)
        clickItem(list, 0) // star_gold, free
        assertNotNull("no result", StartupTest.waitFor { true.takeIf { stickers.isFinishing } })
        assertEquals(Activity.RESULT_OK, shadowOf(stickers).resultCode)
        // The downloaded sticker's row is found by its server id, 401.
        val row = Select.from(StickersTable::class.java).where("serverId = ?", "401").fetchSingle()
        assertNotNull(row)
        assertTrue(File(row!!.path).isFile)
        assertArrayEquals(File(BackendStandIn.defaultDataDir(), "files/star_gold.png").readBytes(), File(row.path).readBytes())
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(stickers).resultIntent)
        val canvas = editor.findViewById<TextStickerView>(R.id.textStickerView)
        assertEquals(1, canvas.getStickers().size)
        assertTrue(canvas.getStickers()[0] is DrawableSticker)
        // The new sticker becomes the selected one, which is what shows its tools.
        assertTrue(canvas.currentSticker === canvas.getStickers()[0])
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue((canvas.getStickers()[0] as DrawableSticker).visible) // shown on the canvas
        // the selected sticker's tools: the first asks for another sticker (PanelUpdateTask mode 0)
        val tools = editor.findViewById<RecyclerView>(R.id.panelRecyclerView)
        assertEquals(View.VISIBLE, tools.visibility)
        clickItem(tools, 0)
        assertEquals(9999, shadowOf(editor).nextStartedActivityForResult.requestCode)
        assertTrue(server.requests.any { it.first == "stickers" && it.second["where"]!!.contains("301") })
    }

    /** A paid sticker sends an unpaid user to Plus (tagged with its category) and downloads nothing. */
    @Test
    fun paidStickerSendsAnUnpaidUserToPlus() {
        val stickers = openStickerCategory(Intent(context, StickersActivity::class.java))
        clickItem(stickers.findViewById(R.id.recyclerViewStickers), 1) // star_blue, paid
        val next = shadowOf(stickers).nextStartedActivity
        assertEquals(PlusActivity::class.java.name, next.component!!.className)
        // The Plus screen gets the sticker's category as its purchase source.
        assertEquals("Stars_", next.getStringExtra(AppConstants.purchaseSourceKey))
        assertFalse(stickers.isFinishing)
        // No row for the paid sticker means nothing was downloaded or stored.
        assertNull(Select.from(StickersTable::class.java).where("serverId = ?", "402").fetchSingle())
    }

    /** Offline, the sticker screen asks nothing and says it is offline. */
    @Test
    fun offlineStickerScreenAsksNothing() {
        StartupTest.setOnline(context, false)
        val stickers = Robolectric.buildActivity(StickersActivity::class.java).setup().visible().get()
        assertNotNull(StartupTest.waitFor { stickers.findViewById<View>(R.id.no_internet)?.takeIf { it.visibility == View.VISIBLE } })
        assertTrue(server.requests.none { it.first.startsWith("sticker") })
    }

    /** The preview button shows the current design at the template's ratio. */
    @Test
    fun previewShowsTheDesignAtTheTemplateRatio() {
        val editor = openBlankEditor()
        click(editor.findViewById(R.id.imviewAddImage))
        val next = shadowOf(editor).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, next.component!!.className)
        // The preview gets the template width through its intent.
        assertEquals(editor.templateWidth, next.getIntExtra("templateWidth", 0))
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, next).setup().get()
        val shown = (preview.findViewById<android.widget.ImageView>(R.id.imageViewLarge).drawable as BitmapDrawable).bitmap
        assertEquals(editor.templateWidth, shown.width)
        assertEquals(editor.templateHeight, shown.height)
        val params = preview.findViewById<View>(R.id.layoutPreviewImage).layoutParams as ConstraintLayout.LayoutParams
        // The ratio text is "H, 1:" plus height over width as a Double: a 1080 x 1080 template
        // gives "H, 1:1.0".
        assertEquals("H, 1:" + editor.templateHeight.toDouble() / editor.templateWidth, params.dimensionRatio)
    }

    // ---- helpers ----

    /** Home's blank 1:1 canvas, opened as the home screen opens it, with its canvas laid out. */
    private fun openBlankEditor(): WorkSpaceActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.startBlank1x1Workspace()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(WorkSpaceActivity::class.java.name, intent.component!!.className)
        val editor = Robolectric.buildActivity(WorkSpaceActivity::class.java, intent).setup().visible().get()
        // The block gives null until the panel is ready and the canvas has a width; a null result
        // fails the assertion.
        assertNotNull("the canvas was not laid out", StartupTest.waitFor {
            true.takeIf { editor.isPanelReady() && editor.findViewById<View>(R.id.layoutHolder).width > 0 }
        })
        return editor
    }

    /** The sticker screen with its category list served; the first category tapped. */
    private fun openStickerCategory(intent: Intent): StickersActivity {
        val stickers = Robolectric.buildActivity(StickersActivity::class.java, intent).setup().visible().get()
        // `?: 0` binds tighter than `>`, so a list with no adapter counts as empty.
        val categories = StartupTest.waitFor { stickers.findViewById<RecyclerView>(R.id.recyclerViewStickerCategory)?.takeIf { it.adapter?.itemCount ?: 0 > 0 } }
        assertNotNull("no sticker categories; asked: " + server.requests.map { it.first }, categories)
        clickItem(categories!!, 0)
        // At least two stickers are needed, since the tests tap positions 0 and 1.
        assertNotNull("no stickers; asked: " + server.requests.map { it.first }, StartupTest.waitFor { stickers.findViewById<RecyclerView>(R.id.recyclerViewStickers)?.takeIf { it.adapter?.itemCount ?: 0 > 1 } })
        return stickers
    }

    /** The colour a lookup table of n*n tiles of n x n (red across, green down, blue picks the tile) gives. */
    private fun lookUp(lut: android.graphics.Bitmap, c: Int): Int {
        // The table holds n*n*n cells, so n is the cube root of its pixel count: a 512 x 512 table
        // has 262144 pixels, n = 64, and perRow = 512 / 64 = 8 tiles across.
        val n = Math.round(Math.cbrt((lut.width * lut.height).toDouble())).toInt()
        // Channels scale down to 0..n-1 with integer division, which rounds down: red 200 with n =
        // 64 gives 200 * 63 / 255 = 49.
        val r = Color.red(c) * (n - 1) / 255
        val g = Color.green(c) * (n - 1) / 255
        val b = Color.blue(c) * (n - 1) / 255
        val perRow = lut.width / n
        // Blue picks the tile, read left to right then down: with n = 64, blue 10 is tile column
        // 10 % 8 = 2 and tile row 1, so the cell is x = 128 + r and y = 64 + g.
        return lut.getPixel((b % perRow) * n + r, (b / perRow) * n + g)
    }

    /**
     * Template grids can sit inside other fragments, so child managers are searched as well.
     */
    private fun templateGrids(fm: androidx.fragment.app.FragmentManager): List<com.talrivo.fragments.TemplatesFragment> =
        fm.fragments.flatMap { listOfNotNull(it as? com.talrivo.fragments.TemplatesFragment) + templateGrids(it.childFragmentManager) }

    /** Lays the list out, brings the item into view and taps it. */
    private fun clickItem(list: RecyclerView, position: Int) {
        // indexOfFirst gives -1 when nothing matches; this turns that into a named failure instead
        // of a missing holder.
        assertTrue("no item $position", position >= 0)
        val holder = StartupTest.waitFor {
            list.scrollToPosition(position)
            // Exact 1080 x 1920 specs make the list lay out children; the block repeats until the
            // position is bound, since the list's data can arrive late.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(position)
        }
        assertNotNull("item $position not shown", holder)
        click(holder!!.itemView)
    }

    /** A tap, after the app's double-tap guard (one second) has passed. */
    private fun click(view: View) {
        // Waiting 1100 ms, just past the one-second guard, keeps taps that follow each other from
        // being dropped; idle() then runs whatever the tap posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // performClick is true only when a click listener is set, so a view with no listener fails
        // here.
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }
}
