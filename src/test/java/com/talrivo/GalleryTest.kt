package com.talrivo

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.data.AppConstants
import app.gallery.FolderListFragment
import app.gallery.ImageGridFragment
import com.talrivo.dradavex.cropview.CropView
import com.talrivo.dradavex.main.CropRequest
import com.talrivo.dradavex.main.DradavexActivity
import com.talrivo.gallerymodule.MediaActivity
import com.talrivo.gallerymodule.model.ImageItem
import mediastore.MediaStoreStandIn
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

/** Gallery picker and crop, started with the extras WorkSpaceActivity.openMediaActivity gives. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryTest {
    /**
     * Read from Robolectric each time it is used, so it always returns the application of the test
     * that is currently running.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Registers the media store before StartupTest.newProcess runs, so the store is already in
     * place when the app starts.
     */
    @Before
    fun setUp() {
        presentMediaStore()
        StartupTest.newProcess()
    }

    @Test
    fun foldersWithCountsThenAFoldersImagesAndAMultiplePickUpToMaxSize() {
        val a = addImage(context, "DCIM/Camera", "a.jpg", Color.RED)
        val b = addImage(context, "DCIM/Camera", "b.png", Color.GREEN)
        val c = addImage(context, "DCIM/Camera", "c.jpg", Color.BLUE)
        addImage(context, "Pictures/Cards", "d.png", Color.BLACK)
        addImage(context, "Pictures/Cards", "e.gif", Color.BLACK, mime = "image/gif") // not counted
        // openMediaActivity(12) in an editor with two photo slots
        val media = launchPicker(requestCode = 12, maxSize = 2)
        // The folders load asynchronously, so the test waits until the list is non-empty.
        val folders = waitFor { folderList(media)?.takeIf { it.folders.isNotEmpty() } }!!
        val rows = rows(folders.findCachedView(R.id.folderRecycler) as RecyclerView)
        // The rows are sorted by name because the test does not assert the order of the folders.
        assertEquals(listOf("Camera" to "3", "Cards" to "1"), rows.map { text(it, R.id.tvFolderName) to text(it, R.id.tvFolderCount) }.sortedBy { it.first })

        click(rows.first { text(it, R.id.tvFolderName) == "Camera" })
        val grid = waitFor { imageGrid(media) }!!
        val recycler = waitFor { (grid.findCachedView(R.id.imageRecycler) as RecyclerView).takeIf { it.adapter?.itemCount ?: 0 > 0 } }!!
        assertEquals("Camera", text(media.getCachedView(R.id.toolbarActionText)!!))
        val cells = rows(recycler)
        // Newest first means the cells are c, b, a; tapping all three selects c and b, and a is
        // refused once maxSize 2 is reached.
        assertEquals(3, cells.size) // newest first
        cells.forEach { click(it) }
        assertEquals(listOf(c.path, b.path), media.selectedImages.map { it.path }) // the third tap is refused
        assertEquals(" (2/2)", text(media.getCachedView(R.id.subtitle)!!))
        assertEquals(View.VISIBLE, media.getCachedView(R.id.continueSelection)!!.visibility)
        click(cells[0]) // deselect the first one again
        assertEquals(listOf(b.path), media.selectedImages.map { it.path })
        // cells[2] is a, so the selection becomes b then a, two images from Camera.
        click(cells[2])
        // the folder list (under the grid) counts the selected images of each folder
        assertEquals("2", text(rows(folders.findCachedView(R.id.folderRecycler) as RecyclerView).first { text(it, R.id.tvFolderName) == "Camera" }, R.id.tvSelectedCount))

        click(media.getCachedView(R.id.tvUpload)!!)
        assertEquals(Activity.RESULT_OK, shadowOf(media).resultCode)
        @Suppress("UNCHECKED_CAST")
        val paths = shadowOf(media).resultIntent.getSerializableExtra("paths") as ArrayList<ImageItem>
        // The returned list follows the order of selection, not the order of the grid.
        assertEquals(listOf(b.path, a.path), paths.map { it.path })
        assertTrue(media.isFinishing)
    }

    @Test
    fun cropModeReturnsTheImageCutToTheChosenRectangle() {
        // left half red, right half blue
        addImage(context, "DCIM/Camera", "wide.jpg", Color.RED, width = 400, height = 200, rightColor = Color.BLUE)
        // With maxSize 1 and crop mode on, tapping an image leads to the crop screen instead of
        // returning the image.
        val media = launchPicker(requestCode = 11, maxSize = 1) // openMediaActivity(cropRequestCode)
        val folders = waitFor { folderList(media)?.takeIf { it.folders.isNotEmpty() } }!!
        click(rows(folders.findCachedView(R.id.folderRecycler) as RecyclerView)[0])
        val grid = waitFor { imageGrid(media) }!!
        val recycler = waitFor { (grid.findCachedView(R.id.imageRecycler) as RecyclerView).takeIf { it.adapter?.itemCount ?: 0 > 0 } }!!
        click(rows(recycler)[0])
        // the copy is made off the main thread, then the crop screen is asked for, under the editor's request code
        val cropStart = waitFor { shadowOf(media).nextStartedActivityForResult }!!
        assertEquals(11, cropStart.requestCode)
        assertEquals(DradavexActivity::class.java.name, cropStart.intent.component!!.className)

        // a cancelled crop leaves the picker open
        val cancelled = Robolectric.buildActivity(DradavexActivity::class.java, cropStart.intent).setup().get()
        click(cancelled.findViewById(R.id.imageViewCancel))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
        assertTrue(cancelled.isFinishing)
        // The cancelled result is handed back to the picker by hand, the way the system would
        // deliver it.
        shadowOf(media).receiveResult(cropStart.intent, Activity.RESULT_CANCELED, null)
        assertTrue(!media.isFinishing)

        val crop = Robolectric.buildActivity(DradavexActivity::class.java, cropStart.intent).setup().get()
        val cropView = crop.findViewById<CropView>(R.id.cropView)
        // Waits until the crop view has its image and can report a crop rectangle.
        waitFor { cropView.getCroppedData() }
        // drag the rectangle's left edge from the image's left edge to the middle of the view
        val density = cropView.resources.displayMetrics.density
        // The test assumes the image is fitted inside the view less a 16 dp margin on each side.
        // For example, at density 1 a 480 x 800 view gives scale = min(448/400, 768/200) = 1.12
        // and imageLeft = (480 − 448)/2 = 16.
        val scale = minOf((cropView.width - 32 * density) / 400f, (cropView.height - 32 * density) / 200f)
        val imageLeft = (cropView.width - 400 * scale) / 2f
        val y = cropView.height / 2f
        // Dragging the rectangle's left edge to the centre of the view, which is also the centre
        // of the image, keeps only the right half of the image.
        touch(cropView, MotionEvent.ACTION_DOWN, imageLeft, y)
        touch(cropView, MotionEvent.ACTION_MOVE, cropView.width / 2f, y)
        touch(cropView, MotionEvent.ACTION_UP, cropView.width / 2f, y)
        click(crop.findViewById(R.id.imageViewApply))
        waitFor { shadowOf(crop).resultIntent }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        val path = shadowOf(crop).resultIntent.getStringExtra("path")!!
        // The crop screen writes its output to the destinationFile named in the CropRequest it was
        // started with.
        assertEquals((cropStart.intent.getParcelableExtra<CropRequest.Manual>(DradavexActivity.KEY_CROP_REQUEST))!!.destinationFile.path, path)
        val out = BitmapFactory.decodeFile(path)
        // The right half of the 400 x 200 image is 200 x 200 and entirely blue.
        assertEquals(200, out.width)
        assertEquals(200, out.height)
        listOf(20 to 20, 100 to 100, 180 to 180).forEach { (x, yy) ->
            val p = out.getPixel(x, yy)
            // The pixel checks allow a tolerance because wide.jpg was stored as JPEG, which is
            // lossy.
            assertTrue("pixel $x,$yy is ${Integer.toHexString(p)}", Color.blue(p) > 200 && Color.red(p) < 60)
        }

        // the editor gets the cropped file's path
        shadowOf(media).receiveResult(cropStart.intent, Activity.RESULT_OK, shadowOf(crop).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(media).resultCode)
        assertEquals(path, shadowOf(media).resultIntent.getStringExtra("path"))
        assertTrue(media.isFinishing)
    }

    @Test
    fun externalPickIsCopiedAndReturnedAndCancelledAnswersAreIgnored() {
        val picked = addImage(context, "Download", "shared.png", Color.GREEN)
        val media = launchPicker(requestCode = 12, maxSize = 1)
        click(media.getCachedView(R.id.fabs)!!)
        // no Google Photos here: any app that picks images is asked
        val ask = shadowOf(media).nextStartedActivityForResult
        assertEquals(2020, ask.requestCode)
        assertEquals(Intent.ACTION_GET_CONTENT, ask.intent.action)
        assertEquals("image/*", ask.intent.type)
        // a cancelled pick and a pick without data leave the picker open
        shadowOf(media).receiveResult(ask.intent, Activity.RESULT_CANCELED, null)
        shadowOf(media).receiveResult(ask.intent, Activity.RESULT_OK, null)
        assertTrue(!media.isFinishing)

        shadowOf(media).receiveResult(ask.intent, Activity.RESULT_OK, Intent().setData(picked.uri))
        // The copy is made asynchronously, so the test waits for it. Here "paths" is a single
        // String, unlike the ImageItem list the grid returns.
        val copy = waitFor { shadowOf(media).resultIntent?.getStringExtra("paths") }!!
        assertTrue(shadowOf(media).resultIntent.getBooleanExtra("isFromGooglePhotos", false))
        // The copy is placed under the app's private data directory, and its bytes must match the
        // original file exactly.
        assertTrue(copy.startsWith(context.applicationInfo.dataDir))
        assertTrue(File(picked.path).readBytes().contentEquals(File(copy).readBytes()))
        assertTrue(media.isFinishing)
    }

    /** With Google Photos installed but turned off, the pick button's snackbar offers its app-details page. */
    @Test
    fun turnedOffGooglePhotosIsOfferedItsSettingsPage() {
        val photos = "com.google.android.apps.photos"
        // A disabled Photos package is installed in the shadow package manager; this is the case
        // that should produce the snackbar.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = photos
            applicationInfo = ApplicationInfo().apply { packageName = photos; enabled = false }
        })
        val media = launchPicker(requestCode = 12, maxSize = 1)
        click(media.getCachedView(R.id.fabs)!!)
        val bar = media.snackbar!!.view
        assertEquals(context.getString(R.string.enable_google_photos), text(bar, com.google.android.material.R.id.snackbar_text))
        // The test waits until the snackbar's action view has been given a click listener before
        // it taps it.
        val settings = waitFor { bar.findViewById<View>(R.id._IMG_UNDO)?.takeIf { it.hasOnClickListeners() } }!!
        assertEquals(context.getString(R.string.settings), text(settings))
        click(settings)
        val open = shadowOf(media).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.action)
        assertEquals("package:$photos", open.dataString)
    }

    @Test
    fun aSinglePickReturnsAtOnceAndAnEmptyStoreListsNoFolder() {
        val media = launchPicker(requestCode = 10, maxSize = 1, crop = false)
        // The loading view turning GONE shows that the load has finished, even though no folders
        // were found.
        val folders = waitFor { folderList(media)?.takeIf { it.findCachedView(R.id.layoutLoading)?.visibility == View.GONE } }!!
        assertEquals(0, folders.folders.size)
        assertEquals("", text(media.getCachedView(R.id.subtitle)!!)) // no counter for one image

        val only = addImage(context, "DCIM/Camera", "one.jpg", Color.RED)
        // A second picker is launched after the image is added, and the test uses that one.
        val again = launchPicker(requestCode = 10, maxSize = 1, crop = false)
        val list = waitFor { folderList(again)?.takeIf { it.folders.isNotEmpty() } }!!
        click(rows(list.findCachedView(R.id.folderRecycler) as RecyclerView)[0])
        val grid = waitFor { imageGrid(again) }!!
        val recycler = waitFor { (grid.findCachedView(R.id.imageRecycler) as RecyclerView).takeIf { it.adapter?.itemCount ?: 0 > 0 } }!!
        // In single mode without crop, one tap returns the image at once, with no confirm button
        // needed.
        click(rows(recycler)[0])
        assertEquals(Activity.RESULT_OK, shadowOf(again).resultCode)
        @Suppress("UNCHECKED_CAST")
        val paths = shadowOf(again).resultIntent.getSerializableExtra("paths") as ArrayList<ImageItem>
        assertEquals(listOf(only.path), paths.map { it.path })
        // The selection is emptied once the result has been returned.
        assertTrue(again.selectedImages.isEmpty())
    }

    /**
     * Builds the same extras the editor passes: multiple mode only for request code 12, and crop
     * by default only for request code 11.
     */
    private fun launchPicker(requestCode: Int, maxSize: Int, crop: Boolean = requestCode == 11): MediaActivity {
        val intent = Intent(context, MediaActivity::class.java)
            .putExtra("isCropMode", crop)
            .putExtra("isMultipleMode", requestCode == 12)
            .putExtra("maxSize", maxSize)
            .putExtra("requestCode", requestCode)
        return Robolectric.buildActivity(MediaActivity::class.java, intent).setup().get()
    }

    /**
     * Returns null until the fragment has been added, so callers wrap it in waitFor.
     */
    private fun folderList(media: MediaActivity) =
        media.supportFragmentManager.fragments.filterIsInstance<FolderListFragment>().firstOrNull()

    /**
     * Also returns null while the grid fragment has no view yet, so waitFor retries until the grid
     * is ready to read.
     */
    private fun imageGrid(media: MediaActivity) =
        media.supportFragmentManager.fragments.filterIsInstance<ImageGridFragment>().firstOrNull()?.takeIf { it.view != null }

    /**
     * A single-pointer event whose down time and event time are both now, dispatched synchronously
     * and then recycled.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    companion object {
        /**
         * Callers unwrap the result with !!, so a null result fails the test with a
         * NullPointerException.
         */
        fun <T> waitFor(get: () -> T?): T? = StartupTest.waitFor(get = get)

        /** Lays the list out and gives its rows in adapter order. */
        fun rows(recycler: RecyclerView): List<View> {
            // The list is measured at exactly 480 x 4000 px so that every row is bound. The !!
            // below throws if a row falls outside that height and is never laid out.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            recycler.layout(0, 0, 480, 4000)
            val count = recycler.adapter!!.itemCount
            return (0 until count).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
        }

        fun text(view: View, id: Int): String = text(view.findViewById<View>(id))
        /**
         * Throws ClassCastException if the view is not a TextView.
         */
        fun text(view: View): String = (view as android.widget.TextView).text.toString()

        /** A tap, past the app's double-tap guard. */
        fun click(view: View) {
            // performClick returns true only when a click listener ran, so the assertion also
            // shows that the view was wired to handle taps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue(view.performClick())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // rows answer taps a moment later
        }

        /** Registers the media store stand-in as the device's, with the public folders (Pictures, DCIM) in the external storage. */
        fun presentMediaStore(): MediaStoreStandIn {
            // Public directories resolve under the external storage root, so relative paths such
            // as DCIM/Camera end up inside it.
            ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
            // the app's double-tap guard keeps the last tap's time across tests, while each test's clock starts anew
            AppConstants.utils.lastClickTime = 0L
            return Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        }

        /**
         * uri is what the external-pick test passes back to the picker; path is what the tests
         * compare against the picker's results.
         */
        class Image(val uri: Uri, val path: String)

        /** A picture made by the test, written through the media store into relativePath/name. */
        fun addImage(
            context: Context, relativePath: String, name: String, color: Int, mime: String? = null,
            width: Int = 60, height: Int = 40, rightColor: Int = color, title: String? = null
        ): Image {
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            /**
             * An explicit mime wins; otherwise the type comes from the suffix, image/png for
             * ".png" and image/jpeg for anything else.
             */
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime ?: if (name.endsWith(".png")) "image/png" else "image/jpeg")
            if (title != null) values.put(MediaStore.MediaColumns.TITLE, title)
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            /**
             * The whole image is filled with color, then the right half, from width/2, with
             * rightColor. A 2 x 1 image therefore gets one pixel of each, and the default
             * rightColor gives a single uniform colour.
             */
            canvas.drawColor(color)
            canvas.drawRect(width / 2f, 0f, width.toFloat(), height.toFloat(), Paint().apply { this.color = rightColor })
            context.contentResolver.openOutputStream(uri)!!.use {
                // The file format follows the name's suffix, not the mime argument; JPEG is
                // written at quality 100.
                bitmap.compress(if (name.endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, it)
            }
            val path = context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
            return Image(uri, path)
        }
    }
}
