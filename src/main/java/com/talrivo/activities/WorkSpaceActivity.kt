/*
 * Runs the template editor: it builds a canvas from one of four starting points, lets the user
 * change it, and saves both a flattened picture and a JSON description of its layers. onCreate
 * reads the intent extras into currentFrame or selectedColorName. It then queues
 * setupTemplateLayout on the container, and applyFrameItems later turns each ContentItem into a
 * background, a photo slot with its add button and spinner, a text view, or an image sticker.
 * Selection state is shared with helper listeners through this activity's public fields and
 * through EditorState and ImageFiles. Which colour, gradient, opacity or filter action gets
 * applied depends on whether a text sticker, a text layer, a photo slot or the background is
 * selected. Results from other screens come back through request codes (9999, 10, 11, 12, 13), and
 * saving goes through the permission check, SaveFrameTask, an optional interstitial and then
 * SaveTemplateActivity.
 */
package com.talrivo.activities

import com.talrivo.utils.CoroutineAsyncTask
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavDeepLinkRequest
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BottomPanelAdapter
import app.adapters.ColorAdapter
import app.adapters.ColorAdapter2
import app.adapters.ColorNameAdapter
import app.adapters.ColorAdapter3
import app.listeners.ItemClickListener
import com.talrivo.pojos.SubColorCatItem
import app.adapters.FilterAdapter2
import app.adapters.FontAdapter
import app.adapters.FontListAdapter
import app.adapters.GradientAdapter
import app.data.AppConstants
import app.data.ColorConstants
import app.data.EditorState
import app.data.FileStore
import app.data.ImageFiles
import app.font.DispatchRunnable
import com.norveto.ke.fasterlookuptable.FasterLut
import app.imageedit.DialogHolder
import app.imageedit.MaskImageView
import app.imageedit.ShapeImageView
import app.imageedit.StickerLayout
import app.listeners.ApplyFilterRunnable
import app.listeners.ApplyFilterWithItemRunnable
import app.listeners.ColorApplyRunnable
import app.listeners.FilterApplyRunnable
import app.listeners.FlipButtonListener
import app.listeners.FontSelectListener
import app.listeners.SaveFrameTask
import app.listeners.StickerTransformTask
import app.listeners.StickerUpdateTask
import app.listeners.WorkSpaceScrollToHolderTask
import app.listeners.WorkSpaceTouchListener
import app.listeners.WorkSpaceStickerListener
import app.listeners.SubPanelItemClickListener
import app.listeners.WorkSpaceColorItemClickListener
import app.listeners.WorkSpaceFontItemClickListener
import app.listeners.WorkSpaceMenuItemClickListener
import app.listeners.WorkSpacePaidItemClickListener
import app.listeners.WorkSpacePanelClickListener
import app.listeners.WorkspaceLayoutListener
import app.listeners.WorkSpaceExitClickListener
import app.listeners.WorkSpaceSyncClickListener
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import com.talrivo.views.sticker.DrawableSticker
import app.sticker.Sticker
import app.talletor.TalleTorView
import com.reactiveandroid.query.Select
import com.skydoves.colorpickerview.ColorPickerView
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import com.talrivo.gallerymodule.MediaActivity
import com.talrivo.gallerymodule.model.ImageItem
import com.talrivo.newdb.FontTable
import com.talrivo.newdb.FontTypeTable
import com.talrivo.pojos.BottomPanelItem
import com.talrivo.pojos.ColorItem
import com.talrivo.pojos.ColorNameItem
import com.talrivo.pojos.Data
import com.talrivo.pojos.ElementType
import com.talrivo.pojos.FavouriteItem
import com.talrivo.pojos.FilterItem
import com.talrivo.pojos.FrameItem
import com.talrivo.pojos.GradientItem
import com.talrivo.pojos.GetBlankItem
import com.talrivo.pojos.SubPanelType
import com.talrivo.pojos.TextCaseType
import app.imageedit.ObjImageView
import java.io.File
import java.io.FileWriter
import java.util.Locale
import kotlin.math.max
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import com.bumptech.glide.load.engine.GlideException
import com.talrivo.R
import com.talrivo.pojos.ContentItem
import com.talrivo.views.BGImageView
import com.talrivo.views.sticker.TextStickerView
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.listeners.GradientApplyRunnable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.sticker.TextSticker
import android.graphics.BitmapShader
import android.graphics.Shader
import androidx.core.content.res.ResourcesCompat
import app.util.BitmapUtils

class WorkSpaceActivity : BaseActivity()
{
    // ---- the ways in (onCreate reads them) ----
    @JvmField var item: Data? = null
    /**
     * onCreate fills only one group of entry fields: item, or favoriteItem, or isEdit with
     * editPath and fileName, or the blank canvas size. The extras are tested in that order, and
     * the first match wins.
     */
    @JvmField var favoriteItem: FavouriteItem? = null
    @JvmField var isEdit = false
    @JvmField var editPath = ""
    @JvmField var fileName = ""

    // ---- template and canvas ----
    @JvmField var currentFrame: FrameItem? = null
    // Name of the template's folder under the images dir (the JSON is <name>/<name>.json)
    @JvmField var selectedColorName = ""
    @JvmField var serverId = ""
    /**
     * The canvas size in pixels that absolute layer coordinates are divided by in addImageLayer
     * and placeView. addTextItem also uses it as the text view size when a layer has no place of
     * its own. max(1, ...) guards every division, so a zero size divides by 1 instead.
     */
    @JvmField var canvasWidth = 0
    @JvmField var canvasHeight = 0
    /**
     * The size of the saved picture and of the frame written to JSON. applyFrameItems takes it
     * from the frame, or from the canvas size when the frame gives 0.
     */
    @JvmField var templateWidth = 0
    @JvmField var templateHeight = 0
    @JvmField var cacheKey = ""
    /**
     * Holds the JSON of the text layer that was created while no other text existed.
     * defaultTextItem parses it, so a newly added text copies that layer's style. While it is
     * empty, new text starts from a plain ContentItem.
     */
    @JvmField var textItemJson = ""
    @JvmField var contentItem: ContentItem? = null
    @JvmField var currentContent: ContentItem? = null
    @JvmField val contentItems: ArrayList<ContentItem?> = ArrayList()
    /**
     * The same list object as contentItems, not a copy. Clearing or filling either name changes
     * both.
     */
    @JvmField val pendingItems: ArrayList<ContentItem?> = contentItems
    /**
     * Set by almost every edit. applyFrameItems and showSavedResult clear it, and
     * handleBackNavigation reads it to decide whether to ask about saving.
     */
    @JvmField var hasChanges = false
    @JvmField var isBusy = false
    @JvmField var colorSwatchHidden = false
    @JvmField var currentStickerTag = ""
    @JvmField var currentColor = ""
    @JvmField var fontStyle = ""
    @JvmField var currentFontPath = ""
    @JvmField var pendingText = ""
    @JvmField var bgColorCode = ""
    @JvmField var imagePath = ""
    /**
     * True while the background is a picture, with its file in imagePath. applyColor and
     * applyGradient set it back to false and empty imagePath. saveTemplateJson writes the
     * background's img only while it is true.
     */
    @JvmField var isImageBackground = false
    @JvmField var previewBitmap: Bitmap? = null

    // ---- views of the canvas ----
    @JvmField val maskList: ArrayList<MaskImageView> = ArrayList()
    /**
     * imageViews and imageLayers are further names for the maskList object itself, so all three
     * always hold the same slots.
     */
    @JvmField val imageViews: ArrayList<MaskImageView> = maskList
    @JvmField val imageLayers: ArrayList<MaskImageView> = maskList
    /**
     * Each photo slot appends one entry to maskList, placeholderList, maskProgressList and
     * ImageFiles.pathList together, so one index addresses the slot's view, add button, spinner
     * and picked file.
     */
    @JvmField val maskProgressList: ArrayList<View> = ArrayList()
    @JvmField val placeholderList: ArrayList<View> = ArrayList()
    /**
     * placeholderViews is the placeholderList object. imageViews2 below is a separate list that
     * receives the same add buttons.
     */
    @JvmField val placeholderViews: ArrayList<View> = placeholderList
    @JvmField val imageViews2: ArrayList<View> = ArrayList()
    @JvmField val talleTorViewList: ArrayList<TalleTorView> = ArrayList()
    /**
     * Another name for talleTorViewList. Views added or removed through either name are seen
     * through both.
     */
    @JvmField val talleTorViews: ArrayList<TalleTorView> = talleTorViewList
    @JvmField val stickerList: ArrayList<StickerLayout> = ArrayList()
    @JvmField var selectedMask: MaskImageView? = null
    @JvmField var selectedMaskImage: MaskImageView? = null
    @JvmField var maskView: MaskImageView? = null
    @JvmField var currentImageView: MaskImageView? = null
    @JvmField var selectedImage: MaskImageView? = null
    @JvmField var selectedBackground: BGImageView? = null
    @JvmField var backgroundView: BGImageView? = null
    @JvmField var currentBgView: BGImageView? = null
    private var bgImageView: BGImageView? = null
    private var drawElement: MaskImageView? = null
    private var strokeElement: ShapeImageView? = null
    private var objectElement: ObjImageView? = null
    private var overlayElement: StickerLayout? = null
    @JvmField var activeElement: View? = null
    @JvmField var activeFrame: View? = null
    @JvmField var activeOverlay: View? = null
    @JvmField var activeShape: View? = null
    @JvmField var activeSticker: Sticker? = null
    @JvmField var activeText: TalleTorView? = null

    // ---- panels and adapters ----
    @JvmField var currentSubPanel = SubPanelType.NONE
    /**
     * Read-only access to currentSubPanel. Changes go through switchSubPanel, which also hides the
     * open panels.
     */
    val subPanelType: SubPanelType get() = currentSubPanel
    @JvmField val filterItems: ArrayList<FilterItem> = ArrayList()
    lateinit var thumbnailAdapter: FilterAdapter2
    @JvmField val bottomPanelItems: ArrayList<BottomPanelItem> = ArrayList()
    /**
     * The bottomPanelItems object under another name, so setupFrameList's refill shows here too.
     */
    @JvmField val bringOptions: ArrayList<BottomPanelItem> = bottomPanelItems
    lateinit var bottomPanelAdapter: BottomPanelAdapter
    @JvmField val colorList: ArrayList<ColorNameItem> = ArrayList()
    @JvmField val colorItems: ArrayList<ColorItem> = ArrayList()
    @JvmField var colorAdapter: ColorAdapter2? = null
    @JvmField var colorAdapter2: ColorAdapter? = null
    @JvmField var colorNameAdapter: ColorNameAdapter? = null
    @JvmField var secondColorAdapter: ColorAdapter2? = null
    @JvmField val gradientList: ArrayList<GradientItem> = ArrayList()
    @JvmField var gradientAdapter: GradientAdapter? = null
    /**
     * Both getters return gradientAdapter, which is null until initColorPalette has run.
     */
    val colorSelector: GradientAdapter? get() = gradientAdapter
    val gradientListAdapter: GradientAdapter? get() = gradientAdapter
    @JvmField val fontList: ArrayList<FontTable> = ArrayList()
    /**
     * The fontList object itself. loadFonts clears and refills it in place, so this reference
     * stays current.
     */
    @JvmField val fontTables: ArrayList<FontTable> = fontList
    @JvmField val fontTypeList: ArrayList<FontTypeTable> = ArrayList()
    @JvmField var fontListAdapter: FontListAdapter? = null
    @JvmField var fontAdapter: FontAdapter? = null
    /**
     * -2 stands for "no colour chosen". setColorTarget passes it for views without a tint, and for
     * any mode other than 1.
     */
    @JvmField var selectedTextColor = -2

    // ---- dialogs, timers ----
    @JvmField val dialogHolder = DialogHolder()
    @JvmField val loadingDialog = DialogHolder()
    @JvmField var progressDialog: DialogHolder? = DialogHolder()
    @JvmField var lastClickTime: Long = 0
    /**
     * Slides the font style panel out through hideView, which does nothing when the panel is
     * already GONE.
     */
    @JvmField val fadeOutRunnable = Runnable { hideView(findViewById(R.id.layoutFontStyle)) }
    // A picked image for the selected mask slot (10); 11 is the background picture
    @JvmField var cropRequestCode = 10
    @JvmField var selectedPanel = 0

    /**
     * Looked up on every read, so it only works once setContentView in onCreate has run.
     */
    val textStickerView: TextStickerView get() = findViewById(R.id.textStickerView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workspace)
        // The slot lists in ImageFiles grow as masks are created. Resetting them before any layer
        // is built keeps slot indices starting at 0 for this canvas.
        ImageFiles.reset()
        EditorState.currentElementType = ElementType.NONE
        val extras = intent.extras
        // A failure here, such as an unreadable JSON file or a wrong extra type, is printed.
        // onCreate then goes on with whatever fields were set before the failure.
        try {
            if (extras != null && extras.containsKey("item")) {
                // A downloaded template: its JSON sits in the template folder
                item = extras.getSerializable("item") as Data
                selectedColorName = item!!.name
            } else if (extras != null && extras.containsKey("favoriteItem")) {
                favoriteItem = extras.getSerializable("favoriteItem") as FavouriteItem
                // For a favourite, tempId names the template folder. An empty favJson leaves
                // currentFrame null, so only the folder name is known.
                selectedColorName = favoriteItem!!.tempId
                if (favoriteItem!!.favJson.isNotEmpty()) {
                    currentFrame = AppConstants.buildDefaultConfig().fromJson(favoriteItem!!.favJson, FrameItem::class.java)
                }
            } else if (extras != null && extras.getBoolean("isEdit")) {
                // Re-edit of a saved work: the JSON was saved next to the PNG's name in json/
                isEdit = true
                editPath = extras.getString("path") ?: ""
                fileName = extras.getString("fileName") ?: ""
                currentStickerTag = editPath
                // The JSON has the saved picture's base name. For example, fileName "work_7.png"
                // reads "work_7.json" from the JSON directory.
                val json = File(FileStore.getJsonDir(this), File(fileName).nameWithoutExtension + ".json")
                currentFrame = AppConstants.buildDefaultConfig().fromJson(json.readText(), FrameItem::class.java)
                // Setting isEdit = 1 marks the frame as a re-edit of saved work before the
                // template name is taken from it.
                currentFrame!!.isEdit = 1
                selectedColorName = currentFrame!!.templateName
            } else {
                // The blank canvas: 1x1 or 4x5, its size in templateWidth/templateHeight
                templateWidth = extras?.getInt("templateWidth", 1080) ?: 1080
                templateHeight = extras?.getInt("templateHeight", 1080) ?: 1080
                // A taller-than-wide size picks the second blank item. For example, 1080x1350
                // gives getBlankItem2, while 1080x1080 or any wider size gives getBlankItem1.
                currentFrame = if (templateHeight > templateWidth) GetBlankItem.getBlankItem2() else GetBlankItem.getBlankItem1()
                selectedColorName = currentFrame!!.templateName
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // These touch listeners only look up the current sticker when they fire, so binding them
        // before any sticker exists is enough.
        bindToolButtons()
        bindPanelListeners()
        setupLayerTools()
        textStickerView.onStickerOperationListener = stickerOperations
        textStickerView.mEventCallbackListener = WorkSpaceStickerListener(this)
        textStickerView.mCallbackListener = object : TextStickerView.OnCallbackListener {
            override fun onCallback() = clearSelection()
        }
        // The centre guides a dragged sticker shows
        textStickerView.mVViewBaseLine = findViewById(R.id.vdash)
        textStickerView.mHViewBaseLine = findViewById(R.id.hdash)
        // A tap on the empty canvas clears the selection
        findViewById<BGImageView>(R.id.bgImageview).mCallbackListener = object : BGImageView.CallbackListener {
            override fun onSingleTap(e: MotionEvent) = clearSelection()
        }
        findViewById<View>(R.id.imageViewBack).setOnClickListener { handleBackNavigation() }
        // Saving starts at once when no permission is needed or it is already granted. Otherwise
        // it starts in onRequestPermissionsResult under code 15.
        findViewById<View>(R.id.imageViewSave).setOnClickListener { if (requestStoragePermissions(15)) saveWork() }
        // The loading overlay stays up until LoadTask's onPostExecute hides it.
        findViewById<View>(R.id.layoutLoading).visibility = View.VISIBLE
        // Queued on the container, so it runs after onCreate has returned and the container is
        // attached. Layer placement reads view widths and heights, which are 0 before layout.
        findViewById<View>(R.id.layoutContainer).post { setupTemplateLayout() }
    }

    // ---- template loading ----
    fun applyFrameItems() {
        // With no frame there is nothing to place, and the panel and tool state stays as it was.
        val frame = currentFrame ?: return
        // A frame without its own size falls back to the canvas size. For example, width 0 on a
        // 720-pixel canvas gives templateWidth 720.
        templateWidth = if (frame.width > 0) frame.width else canvasWidth
        templateHeight = if (frame.height > 0) frame.height else canvasHeight
        // Set before any layer is applied, because the layers look up their files through
        // ImageFiles.
        ImageFiles.listId = selectedColorName
        contentItems.clear()
        contentItems.addAll(frame.data)
        // Layers are applied in list order, and each view is added on top of the ones before it,
        // so later entries draw above earlier ones.
        for (i in frame.data.indices) {
            applyTemplateItem(frame.data[i], i)
        }
        // Creating the text views above set hasChanges. Merely loading a template must not make
        // the back button ask about saving.
        hasChanges = false
        // Position -1 leaves no bottom panel item selected.
        updateBottomPanel(-1, false, false)
        showPhotoTools()
    }

    private fun applyTemplateItem(content: ContentItem, index: Int) {
        // The layer's kind is in "t" (f1, bg, tx, ...), as the font import and the blank items write it
        val type = try { ElementType.valueOf(content.t.ifEmpty { content.type }.uppercase(Locale.ROOT)) } catch (e: Exception) { ElementType.OTHER }
        // A kind that is not an ElementType name in any letter case becomes OTHER and falls to the
        // last branch. There it is loaded as an image sticker if it has an image.
        when (type) {
            ElementType.BG, ElementType.BACKGROUND -> {
                // All three background fields point at the same BGImageView from the layout.
                val bg = findViewById<BGImageView>(R.id.bgImageview)
                bgImageView = bg
                backgroundView = bg
                currentBgView = bg
                if (content.img.isNotEmpty()) {
                    // The picture is decoded off the UI thread. BackgroundLoadTask resolves the
                    // name itself, whether it is a full path or a file of the template folder.
                    BackgroundLoadTask(content.img).execute()
                    imagePath = content.img
                    isImageBackground = true
                } else {
                    // The colour is in "bg" (the blank items), else in "bgc"
                    bgColorCode = if (content.bg.isNotEmpty() && content.bg != "0") content.bg else content.bgc
                    // An empty or unparsable code falls back to white.
                    bg.setBackgroundColor(parseColor(bgColorCode, Color.WHITE))
                }
                // The gradient is posted, so it is drawn after the background view has its size.
                if (content.isGradient == 1) bg.post(GradientApplyRunnable(bg, content, this))
            }
            // hasOthers is false only for the first text layer, so only that layer's JSON becomes
            // textItemJson.
            ElementType.TX -> createTalleTor(content, talleTorViewList.size != 0, false)
            ElementType.MASK, ElementType.DRAW -> {
                // The photo slot and its add button and spinner, made below, get the same
                // rectangle through placeView. Their add order stacks the button above the photo
                // and the spinner on top.
                val mask = MaskImageView(this)
                placeView(mask, content)
                // The view's tag is its slot, the index ImageFiles.selectedIndex holds
                mask.mTag = maskList.size
                // The layer's shape ("shp": an image of the template) clips the picture
                if (content.shp.isNotEmpty()) {
                    mask.maskFilePath = ImageFiles.getImgPath(this, content.shp)
                    BitmapFactory.decodeFile(mask.maskFilePath)?.let { mask.setMaskBitmap(it) }
                }
                mask.filterName = content.filterName
                mask.flipX = content.flipX
                mask.flipY = content.flipY
                if (content.img.isNotEmpty()) mask.setImageURI(ImageFiles.getImgUri(this, content.img))
                maskList.add(mask)
                // An empty string marks the slot as not yet filled. onActivityResult's batch pick
                // searches for the first "" to find where to start.
                ImageFiles.pathList.add("")
                // The empty slot shows an add button (hidden in the saved picture) and a spinner while loading
                val slot = maskList.size - 1
                // The click handler captures this slot's index, so tapping the button always opens
                // the gallery for its own slot, whatever is selected.
                val add = ImageView(this)
                add.setImageResource(android.R.drawable.ic_input_add)
                add.scaleType = ImageView.ScaleType.CENTER
                add.setOnClickListener {
                    ImageFiles.selectedIndex = slot
                    openMediaActivity(cropRequestCode)
                }
                placeView(add, content)
                placeholderList.add(add)
                imageViews2.add(add)
                val progress = ProgressBar(this)
                progress.visibility = View.GONE
                placeView(progress, content)
                maskProgressList.add(progress)
                // A DRAW layer is still a regular slot in maskList. It is also remembered as
                // drawElement.
                if (type == ElementType.DRAW) drawElement = mask
            }
            else -> {
                // Layers without an image are skipped, and so is a file that
                // Drawable.createFromPath cannot read.
                if (content.img.isNotEmpty()) {
                    val drawable = Drawable.createFromPath(ImageFiles.getImgPath(this, content.img))
                    if (drawable != null) addImageLayer(DrawableSticker(drawable), content, false)
                }
            }
        }
    }

    // An image layer goes onto the sticker view (in the middle, at half the canvas), then
    // StickerTransformTask, StickerScaleTask and StickerUpdateTask move it to the layer's place and
    // size and show it; one without a layer is only shown.
    fun addImageLayer(sticker: DrawableSticker, content: ContentItem?, select: Boolean) {
        // The count before adding is the new sticker's index in the sticker view. The posted tasks
        // use it to find the sticker again.
        val index = textStickerView.stickerCount
        textStickerView.addSticker(sticker)
        if (content == null) {
            textStickerView.post(StickerUpdateTask(0f, sticker, this, textStickerView, select, select, index))
            return
        }
        // A size of at most 1 is already a fraction. A larger one is pixels of the template
        // canvas. For example, w = 540 on a 1080-wide canvas gives 0.5, and w = 0.5 stays 0.5.
        val w = if (content.w <= 1.0) content.w else content.w / max(1, canvasWidth)
        val h = if (content.h <= 1.0) content.h else content.h / max(1, canvasHeight)
        // x is read as a fraction or as pixels depending on w's form, and y depending on h's form.
        // A layer must therefore give its place and size in the same form.
        val x = if (content.w <= 1.0) content.x else content.x / max(1, canvasWidth)
        val y = if (content.h <= 1.0) content.y else content.y / max(1, canvasHeight)
        textStickerView.post(StickerTransformTask(w, h, true, x, y, sticker, textStickerView, content.agl, this, select, select, index))
    }

    // Positions and sizes are fractions of the canvas (at most 1) or pixels of the template's
    // canvas; both are mapped onto the holder's size on screen.
    private fun placeView(view: View, content: ContentItem) {
        val holder = findViewById<RelativeLayout>(R.id.layoutImages)
        val card = findViewById<View>(R.id.layoutHolder)
        // Scale from layer units to screen pixels. With a 720-pixel card, w = 0.5 gives sx = 720
        // and a width of 360. w = 540 on a 1080 canvas gives sx = 0.667 and the same 360.
        val sx = if (content.w <= 1.0) card.width.toDouble() else card.width.toDouble() / max(1, canvasWidth)
        val sy = if (content.h <= 1.0) card.height.toDouble() else card.height.toDouble() / max(1, canvasHeight)
        val params = RelativeLayout.LayoutParams((content.w * sx).toInt(), (content.h * sy).toInt())
        params.leftMargin = (content.x * sx).toInt()
        params.topMargin = (content.y * sy).toInt()
        holder.addView(view, params)
        // The rotation turns around the view's centre, the default pivot, so the rectangle keeps
        // its place.
        view.rotation = content.agl
    }

    /**
     * Accepts codes with or without '#'. For example, "FF0000" is read as "#FF0000", and an empty
     * or malformed code returns the fallback.
     */
    private fun parseColor(hex: String, fallback: Int): Int = try {
        Color.parseColor(if (hex.startsWith("#")) hex else "#$hex")
    } catch (e: Exception) {
        fallback
    }

    fun centerFocusOnImage() {
        findViewById<View>(R.id.layoutContainer).requestFocus()
    }

    fun setupColorList() {
        colorList.clear()
        colorItems.clear()
        // Both lists are built from the same array in the same order, so index i is the same
        // colour in each.
        val codes = resources.getStringArray(R.array.color_codes)
        for (i in codes.indices) {
            colorList.add(ColorNameItem(Color.parseColor(codes[i]), codes[i], false))
            colorItems.add(ColorItem(Color.parseColor(codes[i]), codes[i], false))
        }
        // colorAdapter and secondColorAdapter are given the colorItems list. colorAdapter2 and
        // colorNameAdapter are given colorList. Only the first three are put on a RecyclerView
        // here.
        colorAdapter = ColorAdapter2(this, colorItems)
        colorAdapter!!.itemClickListener = WorkSpaceColorItemClickListener(this)
        colorAdapter2 = ColorAdapter(this, colorList)
        colorAdapter2!!.onItemClickListener = WorkSpacePanelClickListener(this, 1)
        colorNameAdapter = ColorNameAdapter(this, colorList)
        colorNameAdapter!!.itemClickListener = WorkSpaceMenuItemClickListener(this)
        secondColorAdapter = ColorAdapter2(this, colorItems)
        secondColorAdapter!!.itemClickListener = WorkSpaceColorItemClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerViewColor).adapter = colorAdapter
        findViewById<RecyclerView>(R.id.recyclerViewTints).adapter = colorAdapter2
        findViewById<RecyclerView>(R.id.rv_fontcolor).adapter = colorNameAdapter
        // The colour kinds above the lists: solid colours, gradients, custom seek bars, picker, hex
        val kinds = ArrayList<SubColorCatItem>()
        for (name in resources.getStringArray(R.array.color_sub_categories)) kinds.add(SubColorCatItem(name))
        val kindAdapter = ColorAdapter3(this, kinds)
        kindAdapter.itemClickListener = ItemClickListener(this, 2)
        findViewById<RecyclerView>(R.id.recyclerViewSubCategory).adapter = kindAdapter
    }

    fun setupEditListeners() {
        findViewById<View>(R.id.layoutContainer).setOnTouchListener(WorkSpaceTouchListener(this))
    }

    fun setupFrameList() {
        bottomPanelItems.clear()
        bottomPanelItems.addAll(panelItems(R.array.bottom_panel_icons, R.array.bottom_panel_names))
        bottomPanelAdapter = BottomPanelAdapter(this, bottomPanelItems)
        bottomPanelAdapter.onItemClickListener = SubPanelItemClickListener(this)
        // The list SubPanelItemClickListener and WorkSpaceScrollToPositionRunnable scroll
        findViewById<RecyclerView>(R.id.recyclerViewBottomPanel).adapter = bottomPanelAdapter
    }

    fun setupTintSeekBar() {
        // Only drags by the user apply opacity. Setting progress from code in updateAlphaSeekBar,
        // updateOpacityPanel and refreshOpacity does not write back into the layer.
        findViewById<SeekBar>(R.id.seekBarOpacity).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) applyOpacity(progress / 100f)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    fun initColorPalette() {
        // Adds 23 entries, gradient_23 first and gradient_1 last. The last flag is 1 for numbers
        // 13 and below, so the first ten entries get 0 and the last thirteen get 1.
        gradientList.clear()
        // gradient_23 down to gradient_1; 1 to 13 are paid
        for (i in 23 downTo 1) gradientList.add(GradientItem(false, "gradient_$i", 0, if (i <= 13) 1 else 0))
        gradientAdapter = GradientAdapter(this, gradientList)
        gradientAdapter!!.listener = WorkSpacePaidItemClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerViewGradient).adapter = gradientAdapter
    }

    fun setupColorPicker() {
        findViewById<ColorPickerView>(R.id.colorPickerView).setColorListener(ColorEnvelopeListener { envelope, fromUser ->
            if (fromUser) applyColor(envelope.color, envelope.hexCode)
        })
        // Once laid out the picker re-applies its point; the done button applies the picked colour
        findViewById<ColorPickerView>(R.id.colorPickerView).viewTreeObserver.addOnGlobalLayoutListener(ColorPickerLayoutListener(this))
        findViewById<View>(R.id.imgPickerDone).setOnClickListener(app.listeners.DispatchClickListener(this, 4))
    }

    fun setupTextPanel() {
        // The flag is true once any text exists, so only a first text can become the default
        // style.
        findViewById<View>(R.id.layoutText).setOnClickListener { addTextItem(defaultTextItem(), talleTorViewList.size != 0, true) }
        setupTextTools()
    }

    fun loadFonts() {
        try {
            // Cleared before filling so a reload does not add duplicates. If loading throws, the
            // list may stay empty, and no adapter or listener is set.
            fontList.clear()
            // The app's font tables (filled at start-up and by template import), each with its styles and typefaces
            fontList.addAll(com.talrivo.MyApplication.instance.loadFontTables())
            fontListAdapter = FontListAdapter(this, fontList)
            fontListAdapter!!.listener = FontSelectListener(this)
            findViewById<RecyclerView>(R.id.recyclerViewTextFonts).adapter = fontListAdapter
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadFontsIfNeeded() {
        // Loads only once: a list that is already filled is kept as is.
        if (fontList.isEmpty()) loadFonts()
    }

    fun onFilterSelected(position: Int) {
        // Positions outside the filter list are ignored, including -1.
        if (position < 0 || position >= filterItems.size) return
        thumbnailAdapter.setSelectedPosition(position)
        val current = textStickerView.currentSticker
        // The target is picked in order: a selected text sticker, then a selected photo slot
        // (selectedIndex not -1), otherwise the background.
        if (current is TextSticker) {
            runOnUiThread(ApplyFilterRunnable(this, position))
        } else if (ImageFiles.selectedIndex != -1) {
            runOnUiThread(ApplyFilterWithItemRunnable(this, position))
        } else {
            runOnUiThread(FilterApplyRunnable(this, position))
        }
    }

    fun getFilterAdapter(): FilterAdapter2 = thumbnailAdapter
    fun getFontTables(): ArrayList<FontTable> = fontList
    fun getFontAdapter(): FontListAdapter? = fontListAdapter
    fun getMaskList(): ArrayList<MaskImageView> = maskList
    fun getBgImageView(): BGImageView? = bgImageView
    fun setBgImageView(view: BGImageView?) { bgImageView = view }
    fun getDrawElement(): MaskImageView? = drawElement
    fun setDrawElement(view: MaskImageView?) { drawElement = view }
    fun getStrokeElement(): ShapeImageView? = strokeElement
    fun setStrokeElement(view: ShapeImageView?) { strokeElement = view }
    fun getObjectElement(): ObjImageView? = objectElement
    fun setObjectElement(view: ObjImageView?) { objectElement = view }
    fun getOverlayElement(): StickerLayout? = overlayElement
    fun setOverlayElement(view: StickerLayout?) { overlayElement = view }
    fun getCurrentActivity(): AppCompatActivity = activity
    fun getContext(): AppCompatActivity = activity

    // The layer panel (the element list) closes when a colour panel opens in its place
    fun hideLayerPanel() {
        hideView(findViewById(R.id.layers_list))
    }

    // ---- sub-panels ----
    fun switchSubPanel(type: SubPanelType) {
        // Switching to the panel type already shown does nothing, so the open panel is not hidden
        // and shown again.
        if (currentSubPanel == type) return
        hideSubPanels()
        // The new type is only recorded. Apart from COLOR through showSubPanel, showing the new
        // panel is left to the caller.
        currentSubPanel = type
    }

    fun selectSubPanel(type: SubPanelType) = switchSubPanel(type)
    fun setSubPanelType(type: SubPanelType) = switchSubPanel(type)

    fun showSubPanel(type: SubPanelType) {
        switchSubPanel(type)
        if (type == SubPanelType.COLOR) showColorPanel()
    }

    private fun hideSubPanels() {
        // A fixed list of panel ids. An id missing from the current layout gives null and is
        // skipped.
        for (id in intArrayOf(R.id.recyclerViewPhotoFilters, R.id.layoutTints, R.id.clRecyclerColorPanel, R.id.recyclerViewSubCategory,
                R.id.layoutOpacityOption, R.id.layoutRotatePanel, R.id.layoutRotatePanelMask, R.id.layoutLogoMoveOption,
                R.id.layoutLogoScaleOption, R.id.layoutFontStyle, R.id.recyclerViewTextFonts, R.id.layoutTextAlignmentEditor,
                R.id.layoutTextFormat1, R.id.layoutGradient, R.id.layoutMultiColors, R.id.layoutHexCode)) {
            val v = findViewById<View>(id) ?: continue
            // Only VISIBLE panels slide out. Those already GONE or INVISIBLE stay as they are.
            if (v.visibility == View.VISIBLE) animateHide(v)
        }
    }

    fun animateHide(view: View) {
        // A view animation does not change visibility. The listener sets GONE when the slide ends,
        // otherwise the panel would show again.
        val animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom)
        animation.setAnimationListener(HideOnAnimationEndListener(view))
        view.startAnimation(animation)
    }

    fun hideView(view: View?) {
        // Unlike hideSubPanels, this also animates an INVISIBLE view, because only GONE is
        // skipped.
        if (view != null && view.visibility != View.GONE) animateHide(view)
    }

    fun collapseLayout(view: View) = hideView(view)

    fun showColorPanel() {
        ColorConstants.showPanel(this, findViewById(R.id.clRecyclerColorPanel))
        ColorConstants.showPanel(this, findViewById(R.id.recyclerViewSubCategory))
    }

    fun highlightView(view: View, mode: Int) {
        // Mode 1 selects the view, and any other mode deselects it.
        view.isSelected = mode == 1
    }

    fun updateBottomPanel(position: Int, isMask: Boolean, isText: Boolean) {
        // Before setupFrameList has created the adapter, only the visibility changes below take
        // place.
        if (::bottomPanelAdapter.isInitialized) bottomPanelAdapter.setSelectedPosition(position)
        // The stroke tools need both a mask request and an actual selected slot. isMask alone with
        // no selectedMask hides them.
        findViewById<View>(R.id.layoutMaskStroke)?.visibility = if (isMask && selectedMask != null) View.VISIBLE else View.GONE
        // The add-text button always shows on a blank canvas (blank == 1), whatever isText says.
        findViewById<View>(R.id.layoutText)?.visibility = if (isText || currentFrame?.blank == 1) View.VISIBLE else View.GONE
        showTextMenu()
    }

    fun isPanelReady() = ::bottomPanelAdapter.isInitialized

    fun selectOption(view: View) {
        view.isSelected = !view.isSelected
    }

    fun refreshPanels() = updateBottomPanel(-1, EditorState.currentElementType == ElementType.MASK, false)
    fun refreshEditor() = updateBottomPanel(-1, false, EditorState.currentTemplate != null)
    fun refreshWorkspace() = findViewById<View>(R.id.layoutContainer).invalidate()
    /**
     * An index names a frame slot. For example, 3 selects panel item 3 with mask tools on, and -1
     * clears the item with mask tools off.
     */
    fun onFrameChange(index: Int) = updateBottomPanel(index, index != -1, false)

    fun loadFrame(index: Int) {
        // selectedIndex takes the index even when it is out of range. selectedMask is then null
        // and the stroke tools are hidden.
        ImageFiles.selectedIndex = index
        selectedMask = if (index in maskList.indices) maskList[index] else null
        findViewById<View>(R.id.layoutMaskStroke)?.visibility = if (selectedMask != null) View.VISIBLE else View.GONE
    }

    fun selectElement(index: Int, isText: Boolean = false) {
        // -1 means "nothing selected". Every text view loses its controls and active tag, and the
        // current text layer is cleared.
        if (index == -1) {
            for (view in talleTorViewList) {
                view.activeTag = ""
                view.hideControls()
            }
            EditorState.currentTemplate = null
        }
        updateBottomPanel(index, false, isText)
    }

    fun selectLayer(index: Int) = loadFrame(index)

    fun selectTarget(view: View, mode: Int) {
        if (view is MaskImageView) {
            selectedMask = view
            // A view not in maskList gives -1 here, which elsewhere reads as "no slot selected".
            ImageFiles.selectedIndex = maskList.indexOf(view)
            EditorState.currentElementType = ElementType.MASK
        }
        // mode is passed on as the bottom panel position to highlight.
        updateBottomPanel(mode, view is MaskImageView, false)
    }

    fun setColorTarget(view: View, mode: Int) {
        // Only masks and backgrounds have a tint. For any other view the selection is cleared with
        // -2, and also whenever mode is not 1.
        val color = when (view) {
            is MaskImageView -> view.tintColor
            is BGImageView -> view.tintColor
            else -> -2
        }
        setColorSelection(if (mode == 1) color else -2)
    }

    fun setupColorPanel(view: TextStickerView, mode: Int) {
        showColorPanel()
        val sticker = view.currentSticker
        if (sticker is TextSticker && mode == 1) setColorSelection(sticker.tintColor)
    }

    fun setColorSelection(color: Int) {
        selectedTextColor = color
        colorAdapter?.selectItem(color)
        // colorAdapter2 returns -1 when the colour is not in its list. In that case nothing
        // scrolls.
        val position = colorAdapter2?.selectColor(color) ?: -1
        // Posted, so the scroll happens after the adapter has handled the new selection.
        if (position != -1) findViewById<RecyclerView>(R.id.recyclerViewColor).post(ColorApplyRunnable(position, this))
    }

    fun setSelectedColor(color: Int) = setColorSelection(color)
    fun scrollToItem(color: Int) = setColorSelection(color)

    fun scrollToItem2(position: Int) {
        // The scroll is posted to the filter list and carries the position in a ScrollTarget.
        findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters).post(WorkSpaceScrollToHolderTask(this, ScrollTarget(position)))
    }

    fun initSpacingSeekBars() {
        // Without a selected text layer the seek bars keep their current values.
        val view = EditorState.currentTemplate ?: return
        findViewById<SeekBar>(R.id.seekBarLetterSpacing)?.progress = view.letterSpacing
        findViewById<SeekBar>(R.id.seekBarLineSpacing)?.progress = view.lineSpacing
    }

    fun updateAlphaSeekBar() {
        val sticker = textStickerView.currentSticker
        // Sticker alpha runs 0..255 and the bar runs 0..100. For example, 255 gives 100 and 128
        // gives 50, with the fraction cut off.
        if (sticker is TextSticker) findViewById<SeekBar>(R.id.seekBarOpacity).progress = (sticker.alpha * 100 / 255).toInt()
    }

    fun updateOpacityPanel() {
        val view = EditorState.currentTemplate ?: return
        // The text layer's alpha is a 0..1 fraction. For example, 0.4 sets the bar to 40.
        findViewById<SeekBar>(R.id.seekBarOpacity).progress = (view.alpha * 100).toInt()
    }

    fun refreshOpacity() {
        val mask = selectedMask
        // Reads the selected slot first, then the background, and 1 (fully opaque) when neither
        // exists.
        val alpha = mask?.alpha ?: (bgImageView?.alpha ?: 1f)
        findViewById<SeekBar>(R.id.seekBarOpacity).progress = (alpha * 100).toInt()
    }

    private fun applyOpacity(alpha: Float) {
        // Marked as changed even when nothing is selected and the when below matches no branch.
        hasChanges = true
        val sticker = textStickerView.currentSticker
        // The first match wins: a text sticker, then a text layer, then a photo slot, then the
        // background. Only one target changes. For example, 0.5 becomes sticker alpha 127.
        when {
            sticker is TextSticker -> { sticker.setAlpha((alpha * 255).toInt()); textStickerView.invalidate() }
            EditorState.currentTemplate != null -> EditorState.currentTemplate!!.setElementAlpha(alpha)
            selectedMask != null -> selectedMask!!.alpha = alpha
            bgImageView != null -> bgImageView!!.alpha = alpha
        }
    }

    fun updateRotationControls() {
        val sticker = textStickerView.currentSticker ?: return
        // The rotation is shifted by 180, so -180..180 maps onto 0..360. For example, -90 sets the
        // bar to 90.
        findViewById<SeekBar>(R.id.seekBarRotate)?.progress = sticker.getRotation().toInt() + 180
    }

    fun bindToolButtons() {
        // Each arrow has its own touch listener, which keeps moving the current sticker while the
        // arrow is held.
        findViewById<View>(R.id.ivMoveUp)?.setOnTouchListener(StickerMoveUpListener(this))
        findViewById<View>(R.id.ivMoveDown)?.setOnTouchListener(StickerMoveDownListener(this))
        findViewById<View>(R.id.ivMoveLeft)?.setOnTouchListener(StickerMoveLeftListener(this))
        findViewById<View>(R.id.ivMoveRight)?.setOnTouchListener(StickerMoveRightListener(this))
    }

    fun bindPanelListeners() {
        // The two scale buttons keep resizing the current sticker while held, in the same way as
        // the arrows.
        findViewById<View>(R.id.ivScaleDown)?.setOnTouchListener(StickerShrinkListener(this))
        findViewById<View>(R.id.ivScaleUp)?.setOnTouchListener(StickerGrowListener(this))
    }

    // ---- stickers ----
    // The sticker view reports here: a sticker touched becomes the selection (STK) with its panel,
    // any change marks the work as changed, a deleted one clears the selection.
    private val stickerOperations = object : TextStickerView.OnStickerOperationListener {
        override fun onStickerUp(sticker: Sticker) {}
        override fun onStickerCancelled(sticker: Sticker) {}
        override fun onStickerDeleted(sticker: Sticker) {
            hasChanges = true
            clearStickerSelection()
            switchSubPanel(SubPanelType.NONE)
            updateBottomPanel(-1, false, false)
        }
        override fun onStickerDown(sticker: Sticker) {
            activeSticker = sticker
            EditorState.currentElementType = ElementType.STK
        }
        override fun onStickerAdded(sticker: Sticker) {
            hasChanges = true
        }
        override fun onStickerFocused(sticker: Sticker) {}
        override fun onStickerZoomFinished(sticker: Sticker) {
            hasChanges = true
        }
        override fun onStickerMoved(sticker: Sticker) {
            hasChanges = true
        }
        override fun onStickerSelected(sticker: Sticker) {
            activeSticker = sticker
            EditorState.currentElementType = ElementType.STK
            textStickerView.showIcons = true
            textStickerView.showBorder = true
            showStickerTools(true)
        }
        override fun onStickerDragFinished(sticker: Sticker) {
            // Hides the centre guides the sticker view showed during the drag.
            hideDashLines()
        }
        override fun onStickerClicked(sticker: Sticker) {
            onStickerSelected(sticker)
        }
    }

    fun setSelectedSticker(sticker: Sticker?) {
        activeSticker = sticker
        textStickerView.currentSticker = sticker
        // The sticker is also stored in EditorState.pendingRequest, so code outside this activity
        // can read the selection.
        EditorState.pendingRequest = sticker
        textStickerView.invalidate()
        // The sticker tools are shown for a sticker and hidden for null.
        showStickerTools(sticker != null)
    }

    fun updateSelectedSticker(sticker: DrawableSticker) {
        setSelectedSticker(sticker)
        // The element type is set after setSelectedSticker, so STK holds even if showing the tools
        // changed it.
        EditorState.currentElementType = ElementType.STK
    }

    fun hideDashLines() {
        findViewById<View>(R.id.vdash)?.visibility = View.GONE
        findViewById<View>(R.id.hdash)?.visibility = View.GONE
    }

    fun clearStickerSelection() {
        setSelectedSticker(null)
        hideDashLines()
    }

    fun deselectStickers() = clearStickerSelection()

    fun deselectLogo() {
        // Only the handles and border are hidden. The current sticker stays selected.
        textStickerView.showIcons = false
        textStickerView.showBorder = false
        textStickerView.invalidate()
    }

    fun clearSelection() {
        // Clears in this order: sticker selection, text layers and bottom panel, photo slot,
        // element type, and finally any open sub-panel.
        clearStickerSelection()
        selectElement(-1)
        selectedMask = null
        ImageFiles.selectedIndex = -1
        EditorState.currentElementType = ElementType.NONE
        switchSubPanel(SubPanelType.NONE)
    }

    fun onSelectionCleared() = clearSelection()

    fun duplicateSticker(sticker: DrawableSticker) {
        // mutate gives the copy its own drawable state, so tinting the copy later leaves the
        // original as it is.
        val copy = DrawableSticker(sticker.drawable.constantState!!.newDrawable().mutate())
        copy.setMatrix(sticker.matrix)
        // The copy starts 50 pixels right and down from the original, so both can be seen.
        copy.matrix.postTranslate(50f, 50f)
        copy.tintColor = sticker.tintColor
        textStickerView.addSticker(copy)
        hasChanges = true
    }

    fun flipSticker(direction: Int, redraw: Boolean) {
        val sticker = textStickerView.currentSticker ?: return
        val center = sticker.centerPointDynamic
        if (direction == 1) {
            // preScale about the sticker's own centre flips it in place. Its position and rotation
            // in the matrix are kept, and the flag records the flip for saving.
            sticker.matrix.preScale(-1f, 1f, sticker.intrinsicWidth / 2f, sticker.intrinsicHeight / 2f)
            sticker.flipX = !sticker.flipX
        } else {
            sticker.matrix.preScale(1f, -1f, sticker.intrinsicWidth / 2f, sticker.intrinsicHeight / 2f)
            sticker.flipY = !sticker.flipY
        }
        if (redraw) textStickerView.invalidate()
        center.set(0f, 0f)
    }

    // Moves the current sticker in z-order: mode 1 forward, 0 backward (from, to are bottom panel slots)
    fun moveSticker(mode: Int, from: Int, to: Int) {
        val sticker = textStickerView.currentSticker ?: return
        val index = textStickerView.indexOfSticker(sticker)
        // Direction 1 moves one step towards the top of the stack, anything else one step down.
        // For example, index 0 moving down gives -1, which is out of range, so no swap happens.
        val target = if (mode == 1) index + 1 else index - 1
        if (index != -1 && target in textStickerView.getStickers().indices) textStickerView.swapStickers(index, target)
        // Refreshes the items from..to inclusive. For example, from 2 to 4 refreshes three items.
        if (::bottomPanelAdapter.isInitialized) bottomPanelAdapter.notifyItemRangeChanged(from, to - from + 1)
        textStickerView.invalidate()
    }

    fun handleTouchEvent(event: MotionEvent?, type: ElementType, fromDrag: Boolean) {
        // Only a first touch-down on empty canvas, not part of a drag, clears the selection. Later
        // moves and drags keep it.
        if (event?.action == MotionEvent.ACTION_DOWN && type == ElementType.NONE && !fromDrag) clearSelection()
        if (type == ElementType.STK) EditorState.currentElementType = ElementType.STK
        // A tap off the held sticker, or on a sticker while another layer is selected, ends that
        // selection (after the sticker view's own handling), so the next tap selects what it hits
        if (type == ElementType.OTHER) textStickerView.post { clearSelection() }
    }

    fun onElementTouch(event: MotionEvent?, type: ElementType, fromDrag: Boolean) = handleTouchEvent(event, type, fromDrag)

    // ---- text ----
    private fun defaultTextItem(): ContentItem {
        // A new text copies the first text layer's style when one exists. Its type and placeholder
        // text are then always overwritten.
        val content = if (textItemJson.isNotEmpty()) AppConstants.buildDefaultConfig().fromJson(textItemJson, ContentItem::class.java) else ContentItem()
        content.type = ElementType.TX.name
        content.txt = getString(R.string.doubletaptoedit)
        return content
    }

    fun createTalleTor(content: ContentItem?, hasOthers: Boolean, select: Boolean) {
        // A null layer adds nothing.
        if (content == null) return
        addTextItem(content, hasOthers, select)
    }

    fun addTextItem(content: ContentItem, hasOthers: Boolean, select: Boolean) {
        val holder = findViewById<RelativeLayout>(R.id.self)
        // A layer of the template has its place in fractions of the canvas (x, y, w, h)
        val placed = content.w > 0 && content.h > 0
        // A placed layer gives its size as fractions of the holder. For example, w = 0.5 on a
        // 1000-pixel holder gives 500. An unplaced one takes the whole canvas size.
        val width = if (placed) (content.w * holder.width).toInt() else canvasWidth
        val height = if (placed) (content.h * holder.height).toInt() else canvasHeight
        val view = TalleTorView(this, holder, findViewById(R.id.vdash), findViewById(R.id.hdash), width, height, 40f)
        if (placed) {
            // The TalleTorView constructor is expected to have set RelativeLayout params, and the
            // margins are changed on those.
            val params = view.layoutParams as RelativeLayout.LayoutParams
            params.leftMargin = (content.x * holder.width).toInt()
            params.topMargin = (content.y * holder.height).toInt()
            view.rotation = content.agl
        }
        view.setText(content.txt)
        // tc is a hex code like the ones saveTemplateJson writes. A missing or bad code falls back
        // to black.
        view.setTextColor(parseColor(content.tc, Color.BLACK))
        view.fontName = content.font
        val fontFile = FileStore.findFontFile(this, content.font)
        // The typeface is only replaced when FileStore finds a font file that exists. Otherwise
        // the view keeps its default.
        if (fontFile.isNotEmpty() && File(fontFile).exists()) view.setFont(Typeface.createFromFile(fontFile))
        // The tag must be unique, because every listener callback finds its view by comparing tag
        // strings. The timestamp plus the current count keeps two views made in the same
        // millisecond apart.
        view.tag = System.currentTimeMillis().toString() + talleTorViewList.size
        addTalleTorView(view, select)
        // The view is mapped to its source layer, so saveTemplateJson can update that layer rather
        // than build a new one.
        textContents[view] = content
        // Only a first text layer (hasOthers false) becomes the style new texts copy.
        if (!hasOthers) textItemJson = AppConstants.buildDefaultConfig().toJson(content)
    }

    // The layer each text view was made from, brought up to date when the work is saved
    private val textContents = HashMap<TalleTorView, ContentItem>()

    // The text layers report to the editor: selection, changes, removal and the edit button
    val textLayerListener = object : TalleTorView.ViewChangeListener {
        override fun onElementSelected(tag: String) {
            // Becomes null if no view carries the tag.
            EditorState.currentTemplate = talleTorViewList.firstOrNull { it.tag.toString() == tag }
            EditorState.currentElementType = ElementType.TX
            selectTalleTorView(tag, false)
        }

        override fun onElementChanged(tag: String) {
            hasChanges = true
        }

        override fun onViewRemoved(tag: String) {
            // The removed view leaves the list. Its textContents entry stays, but saveTemplateJson
            // only writes views still in the list.
            talleTorViewList.removeAll { it.tag.toString() == tag }
            // The current text layer is cleared only if it is the one removed.
            if (EditorState.currentTemplate?.tag.toString() == tag) EditorState.currentTemplate = null
            hasChanges = true
            showTextMenu()
        }
    }

    fun addTalleTorView(view: TalleTorView, select: Boolean) {
        view.setViewChangeListener(textLayerListener)
        // The index is looked up at tap time, so it stays right after other texts are removed. An
        // unknown tag gives -1, which openTextEditor ignores.
        view.editListener = TalleTorView.EditListener { tag -> openTextEditor(talleTorViewList.indexOfFirst { it.tag.toString() == tag }) }
        // A view that already has a parent is not added a second time.
        if (view.parent == null) findViewById<RelativeLayout>(R.id.self).addView(view)
        talleTorViewList.add(view)
        hasChanges = true
        if (select) {
            EditorState.currentTemplate = view
            selectTalleTorView(view.tag.toString(), false)
        }
    }

    fun registerTalleTorView(tag: String) {
        // Gives the current text layer a new tag, which the listeners then match against.
        EditorState.currentTemplate?.tag = tag
    }

    fun selectTalleTorView(tag: String, hide: Boolean) {
        for (view in talleTorViewList) {
            // Each text layer knows the active one: only that one moves under a drag
            view.activeTag = if (hide) "" else tag
            // Only the view with the tag shows controls, and a true hide flag hides them on all.
            if (view.tag.toString() == tag && !hide) view.showControls() else view.hideControls()
        }
        showTextMenu()
    }

    fun applyTextCase(type: TextCaseType) {
        EditorState.currentTemplate?.applyTextCase(type)
        hasChanges = true
    }

    fun setTextCase(type: TextCaseType) = applyTextCase(type)

    fun showFontList(position: Int, types: ArrayList<FontTypeTable>, fontName: String) {
        // The style list is rebuilt for the chosen font each time, with a new adapter and a click
        // listener that knows the font's position.
        fontTypeList.clear()
        fontTypeList.addAll(types)
        fontAdapter = FontAdapter(this, fontTypeList)
        fontAdapter!!.itemClickListener = WorkSpaceFontItemClickListener(this, position)
        findViewById<RecyclerView>(R.id.fontRecycler).adapter = fontAdapter
        val layout = findViewById<View>(R.id.layoutFontStyle)
        layout.visibility = View.VISIBLE
        layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom))
        val view = EditorState.currentTemplate
        // The stored name is "font type", as applyFont builds it. For example, fontName "Abc" and
        // view name "Abc Bold" select type "Bold".
        if (view != null && view.fontName.startsWith(fontName)) fontAdapter!!.selectByTypeName(view.fontName.removePrefix(fontName).trim())
        // Marks the chosen font in the font list.
        fontList[position].isSelected = true
    }

    // ---- colours ----
    fun applyColor(colorName: String) = applyColor(parseColor(colorName, Color.BLACK), colorName)

    /**
     * Drops alpha and formats RGB. For example, 0xFF336699 gives "#336699".
     */
    fun applyColor(color: Int) = applyColor(color, String.format("#%06X", 0xFFFFFF and color))

    fun applyColor(color: Int, hex: String) {
        hasChanges = true
        val sticker = textStickerView.currentSticker
        when {
            // The first match wins, as in applyOpacity. A text sticker keeps the hex code as well
            // as the tint.
            sticker is TextSticker -> { sticker.tintHex = hex; sticker.applyTint(color); textStickerView.invalidate() }
            // locked is cleared because a solid colour replaces a gradient shader, which
            // applyGradient marks with locked = true.
            EditorState.currentTemplate != null -> { EditorState.currentTemplate!!.setTextColor(color); EditorState.currentTemplate!!.locked = false }
            // A photo slot keeps the colour as its tint and as its background colour.
            selectedMask != null -> { selectedMask!!.tintColor = color; selectedMask!!.setBgColor(color) }
            else -> {
                // The colour state replaces a picture or gradient (as SubPanelItemClickListener's restore sets it)
                val bg = findViewById<BGImageView>(R.id.bgImageview)
                // A background colour drops any picture, flips and gradient, so saveTemplateJson
                // writes it as a colour with no img.
                bgColorCode = hex
                isImageBackground = false
                imagePath = ""
                selectedImage = null
                bg.picture = ""
                bg.flipX = -1
                bg.flipY = -1
                bg.gradientEnabled = false
                bgContent()?.isGradient = 0
                bg.setBgColor(color)
                bg.colorName = hex
            }
        }
        // Remembered as the selection the colour lists show.
        selectedTextColor = color
    }

    fun setHexColor(hex: String) = applyColor(hex)

    fun applyColorToSelection(colorName: String) = applyColor(colorName)

    fun applyResourceToSelection(path: String) {
        // An empty path or an unreadable file adds nothing.
        if (path.isEmpty()) return
        val drawable = Drawable.createFromPath(path) ?: return
        // With no layer, the sticker is only shown, not moved to a place, and it becomes the
        // selection.
        addImageLayer(DrawableSticker(drawable), null, true)
        hasChanges = true
    }

    fun applyGradient(resource: String) {
        hasChanges = true
        // getIdentifier returns 0 for an unknown name. The method then stops, although hasChanges
        // was already set above.
        val id = resources.getIdentifier(resource, "drawable", packageName)
        if (id == 0) return
        val view = EditorState.currentTemplate
        if (view != null) {
            // The gradient is the text's shader at the text layer's size, as a duplicated text rebuilds it
            val drawable = ResourcesCompat.getDrawable(resources, id, null) ?: return
            // max(1, ...) keeps the bitmap at least 1x1 when the text view has not been laid out
            // yet.
            view.textView.paint.shader = BitmapShader(BitmapUtils.drawableToBitmap(drawable, max(1, view.width), max(1, view.height)),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            // locked marks a gradient text. A solid colour from applyColor clears it again.
            view.locked = true
            view.gradientResourceName = resource
            view.textView.resizeText()
            view.textView.invalidate()
        } else if (selectedMask != null) {
            selectedMask!!.gradientResourceName = resource
            selectedMask!!.gradientEnabled = true
        } else {
            // The background layer becomes the gradient, drawn at the view's size
            val content = bgContent() ?: ContentItem()
            // Without a background layer in contentItems, the fresh ContentItem only serves this
            // call and is not added to the list.
            content.isGradient = 1
            content.gradientResourceName = resource
            isImageBackground = false
            imagePath = ""
            findViewById<BGImageView>(R.id.bgImageview).picture = ""
            findViewById<BGImageView>(R.id.bgImageview).originalBitmap = null
            // Run directly rather than posted, so the gradient shows at once on a background that
            // is already laid out.
            GradientApplyRunnable(findViewById(R.id.bgImageview), content, this).run()
        }
    }

    // The template's background layer (its kind "bg"), the one saved with the work
    fun bgContent(): ContentItem? = contentItems.firstOrNull { it != null && it.t.ifEmpty { it.type }.uppercase(Locale.ROOT).let { t -> t == "BG" || t == "BACKGROUND" } }

    fun onColorPicked() {
        // Does nothing until the picker has produced a colour.
        val envelope = findViewById<ColorPickerView>(R.id.colorPickerView).colorEnvelope ?: return
        // The picker's hex code starts with the alpha pair, which is dropped. For example,
        // "FF336699" becomes "#336699".
        applyColor(envelope.color, "#" + envelope.hexCode.substring(2))
    }

    fun applyTemplate(templateName: String) {
        // The new folder name is set and the old frame is cleared before the layout is rebuilt, so
        // no layer of the previous frame stays in currentFrame.
        selectedColorName = templateName
        currentFrame = null
        setupTemplateLayout()
    }

    // ---- picking ----
    fun openMediaActivity(requestCode: Int) {
        val intent = Intent(this, MediaActivity::class.java)
        // Crop mode is on only for the slot request code (10 by default). Multiple choice is on
        // only for 12.
        intent.putExtra("isCropMode", requestCode == cropRequestCode)
        intent.putExtra("isMultipleMode", requestCode == 12)
        // At most one image per photo slot can be picked.
        intent.putExtra("maxSize", maskList.size)
        intent.putExtra("requestCode", requestCode)
        startActivityForResult(intent, requestCode)
    }

    fun openImagePicker(requestCode: Int) = openMediaActivity(requestCode)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result changes nothing.
        if (resultCode != RESULT_OK || data == null) return
        try {
            when (requestCode) {
                // 9999 brings a sticker file back as a path.
                9999 -> {
                    // A sticker from StickersActivity: its file path, and whether it may be tinted
                    val name = data.getStringExtra("name") ?: return
                    val drawable = Drawable.createFromPath(name) ?: return
                    val sticker = DrawableSticker(drawable)
                    // kind 1 marks a sticker that may be tinted, as "isColor" reported.
                    sticker.kind = if (data.getBooleanExtra("isColor", false)) 1 else 0
                    sticker.description = File(name).nameWithoutExtension
                    // The sticker is added and selected, then set as the current sticker directly.
                    addImageLayer(sticker, null, true)
                    setSelectedSticker(sticker)
                    hasChanges = true
                }
                12 -> {
                    // Several photos for the empty slots, loaded one after another
                    @Suppress("UNCHECKED_CAST")
                    val paths = data.getSerializableExtra("paths") as? ArrayList<*> ?: return
                    // Entries may be ImageItem objects or plain strings, and both become paths.
                    val list = ArrayList<String>()
                    for (p in paths) list.add(if (p is ImageItem) p.path else p.toString())
                    if (list.isEmpty()) return
                    // The batch starts at the first empty slot, or slot 0 when all are filled. For
                    // example, paths ["a.jpg", "", ""] start at 1.
                    ImageFiles.selectedIndex = ImageFiles.pathList.indexOf("").let { if (it == -1) 0 else it }
                    loadingDialog.show(this, getString(R.string.please_wait))
                    // Only the first path is loaded here. The whole list is handed on, and
                    // FlipButtonListener continues from it.
                    ImageLoadTask(ImageFiles.selectedIndex, list[0], list, false).execute()
                }
                // The text editor returns the edited text for the view at textIndex.
                TEXT_REQUEST -> {
                    val index = data.getIntExtra("textIndex", -1)
                    val text = data.getStringExtra("text") ?: ""
                    // An index that no longer exists is ignored, but the work is still marked as
                    // changed.
                    if (index in talleTorViewList.indices) talleTorViewList[index].setText(text)
                    hasChanges = true
                }
                else -> {
                    // One photo (cropped) for the selected slot (10, 11, cropRequestCode)
                    // a crop gives "path"; the gallery's own pick gives "paths", its list of images (or one copied file)
                    val path = data.getStringExtra("path") ?: (data.getSerializableExtra("paths") as? ArrayList<*>)?.firstOrNull()?.let { (it as ImageItem).path }
                        ?: data.getStringExtra("paths") ?: return
                    // Code 11, or no slot selected, sends the picture to the background and turns
                    // off its gradient. Anything else fills the selected slot.
                    if (requestCode == 11 || ImageFiles.selectedIndex == -1) {
                        imagePath = path
                        isImageBackground = true
                        bgContent()?.isGradient = 0
                        BackgroundLoadTask(path).execute()
                    } else {
                        ImageLoadTask(ImageFiles.selectedIndex, path, null, true).execute()
                    }
                    hasChanges = true
                }
            }
        } catch (e: Exception) {
            // A bad extra or cast is printed, and the activity stays as it was.
            e.printStackTrace()
        }
    }

    fun openTextEditor(index: Int) {
        // An index outside the text list opens nothing.
        if (index !in talleTorViewList.indices) return
        val view = talleTorViewList[index]
        // The index goes out with the request and comes back under TEXT_REQUEST, so the result
        // reaches the same view.
        startActivityForResult(Intent(this, TextWorkSpaceActivity::class.java)
            .putExtra("font", view.fontName).putExtra("textIndex", index)
            .putExtra("text", view.text).putExtra("align", view.textGravityIndex), TEXT_REQUEST)
    }

    // ---- preview and save ----
    fun captureFrameBitmap(): Bitmap {
        // The sticker handles and text controls are hidden before drawing, so they do not show in
        // the saved picture.
        deselectLogo()
        selectElement(-1)
        val view = findViewById<View>(R.id.layoutHolder)
        // max(1, ...) keeps the bitmap at least 1x1 for a holder that is not laid out.
        val bitmap = Bitmap.createBitmap(max(1, view.width), max(1, view.height), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The screen capture is scaled to the template's size. For example, a 720x720 holder gives
        // a 1080x1080 picture.
        if (templateWidth > 0 && templateHeight > 0 && view.width > 0) {
            return Bitmap.createScaledBitmap(bitmap, templateWidth, templateHeight, true)
        }
        return bitmap
    }

    fun createPreview(): Bitmap {
        previewBitmap = captureFrameBitmap()
        return previewBitmap!!
    }

    fun saveTemplateJson(path: String) {
        // With no frame loaded, a new FrameItem receives the name, the size and the text layers.
        val frame = currentFrame ?: FrameItem()
        frame.templateName = selectedColorName
        frame.width = templateWidth
        frame.height = templateHeight
        // The text layers as they are now (text, colour, font, place), the removed ones left out
        val holder = findViewById<View>(R.id.self)
        // All text layers are removed, then rebuilt from the views that still exist, so deleted
        // texts are not saved.
        frame.data.removeAll { it.t.ifEmpty { it.type }.equals(ElementType.TX.name, true) }
        for (view in talleTorViewList) {
            // A view without a stored layer gets a new ContentItem.
            val content = textContents[view] ?: ContentItem()
            val params = view.layoutParams as RelativeLayout.LayoutParams
            content.t = ElementType.TX.name.lowercase(Locale.ROOT)
            content.txt = view.text
            // Colour as six uppercase hex digits without '#'. For example, 0xFF336699 gives
            // "336699".
            content.tc = String.format("%06X", 0xFFFFFF and view.textColor)
            content.font = view.fontName ?: ""
            // Places are saved as fractions of the holder, the form addTextItem reads back. For
            // example, a left margin of 270 on a 1080 holder gives 0.25.
            content.x = params.leftMargin / max(1, holder.width).toDouble()
            content.y = params.topMargin / max(1, holder.height).toDouble()
            content.w = view.width / max(1, holder.width).toDouble()
            content.h = view.height / max(1, holder.height).toDouble()
            content.agl = view.rotation
            frame.data.add(content)
        }
        val bg = frame.data.firstOrNull { it.t.ifEmpty { it.type }.equals(ElementType.BG.name, true) }
        // The colour is written without '#', and only while the background is a colour.
        if (bg != null && !isImageBackground && bgColorCode.isNotEmpty()) bg.bg = bgColorCode.removePrefix("#")
        // img holds the picture path for a picture background and is empty otherwise.
        if (bg != null) bg.img = if (isImageBackground) imagePath else ""
        // use closes the writer even if writing throws.
        FileWriter(path).use { it.write(AppConstants.buildDefaultConfig().toJson(frame)) }
    }

    fun saveWork() {
        // Saving itself happens in SaveFrameTask.
        SaveFrameTask(this).execute()
    }

    // Saving into the shared folder needs the storage permission before Android 10; true when it
    // may go on now, otherwise the save runs once the permission is granted.
    fun requestStoragePermissions(requestCode: Int): Boolean {
        // From Android 10 (API 29) on, no storage permission is asked for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return true
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) return true
        // The code goes back to onRequestPermissionsResult, which starts saving for 15.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only code 15 with the first permission granted starts the save. A refusal leaves the
        // work unsaved.
        if (requestCode == 15 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) saveWork()
    }

    // The Facebook interstitial (AD_STATUS 0, or 2 once the AdMob one failed), then the result; without a loaded
    // one the result follows directly
    fun showRewardedAdThenRun(path: String) {
        val ads = com.talrivo.MyApplication.instance.getFacebookAdUtils()
        // With no interstitial ready, the result screen opens at once.
        if (!ads.isInterstitialLoaded) return showSavedResult(path)
        ads.interstitialListener = object : app.ads2.FacebookBannerAd.InterstitialCallback {
            override fun onLoaded() {}
            override fun onDisplayed() {}
            // The listener is removed before the result shows, so the helper stops calling into
            // this activity, both on failure and on dismissal.
            override fun onFailed() { ads.interstitialListener = null; showSavedResult(path) }
            override fun onDismissed() { ads.interstitialListener = null; showSavedResult(path) }
        }
        ads.showInterstitial()
    }

    // The AdMob interstitial: SaveAdCallback shows the result once it is dismissed; without a loaded one the result
    // follows directly
    fun showInterstitialThenRun(path: String) {
        val ads = com.talrivo.MyApplication.instance.getAdmobUtils()
        // With no interstitial loaded, the result screen opens at once.
        if (ads.interstitialAd == null) return showSavedResult(path)
        // SaveAdCallback gets the path and opens the result once the interstitial is done.
        ads.listener = app.listeners.SaveAdCallback(this, path)
        ads.showInterstitial(this)
    }

    fun showSavedResult(path: String) {
        // The save progress dialog is closed if it is showing.
        if (dialogHolder.dialog != null) dialogHolder.hide()
        if (currentFrame?.blank == 1) {
            // Counts saves of blank canvases. For example, a stored 3 becomes 4.
            storeUserData.putInt(EditorState.BLANK_CANVAS_SAVE_COUNT, storeUserData.getInt(EditorState.BLANK_CANVAS_SAVE_COUNT) + 1)
        }
        // The broadcast tells the listening screens that the saved list has changed.
        sendBroadcast(Intent(AppConstants.updateSavedAction))
        val intent = Intent(this, SaveTemplateActivity::class.java)
        intent.putExtra("imagePath", path)
        intent.putExtra("imageWidth", templateWidth)
        intent.putExtra("imageHeight", templateHeight)
        startActivity(intent)
        // Cleared after a save, so back leaves without asking.
        hasChanges = false
    }

    // Back: an open panel closes first; with unsaved changes the dialog offers to save them
    // (WorkSpaceSyncClickListener) or to leave without them (WorkSpaceExitClickListener).
    fun handleBackNavigation() {
        // An open sub-panel takes the first back press, and only then the save question or
        // leaving.
        if (currentSubPanel != SubPanelType.NONE) {
            switchSubPanel(SubPanelType.NONE)
        } else if (hasChanges) {
            showExitDialog()
        } else {
            finish()
        }
    }

    fun showExitDialog() {
        // The dialog reuses a common layout, with the texts set here for the save question.
        val view = layoutInflater.inflate(R.layout.custom_dialog_layout, null)
        val dialog = AlertDialog.Builder(this).setView(view).create()
        view.findViewById<TextView>(R.id.dialogHeadingsTv).text = getString(R.string.save)
        view.findViewById<TextView>(R.id.dialogMsgTv).text = getString(R.string.save_msg_dialog)
        view.findViewById<TextView>(R.id.yesBtn).text = getString(R.string.save)
        view.findViewById<TextView>(R.id.dialogCancelTv).text = getString(R.string.editor_discard)
        // Save goes to WorkSpaceSyncClickListener and discard to WorkSpaceExitClickListener. Both
        // get the dialog so they can close it.
        view.findViewById<View>(R.id.yesBtn).setOnClickListener(WorkSpaceSyncClickListener(dialog, this))
        view.findViewById<View>(R.id.mCancel).setOnClickListener(WorkSpaceExitClickListener(dialog, this))
        dialog.show()
    }

    /**
     * The system back key takes the same path as the back button.
     */
    override fun onBackPressed() = handleBackNavigation()

    override fun onDestroy() {
        // The shared state points at this activity's views and slots. It is cleared, so none of
        // them outlive the screen.
        EditorState.currentTemplate = null
        ImageFiles.reset()
        super.onDestroy()
    }

    // ---- background tasks ----
    inner class LoadTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        /**
         * No background work. The task only serves to run onPostExecute later on the UI thread.
         */
        override fun doInBackground(vararg params: Void?): Void? = null
        override fun onPostExecute(result: Void?) {
            findViewById<View>(R.id.layoutLoading).visibility = View.GONE
            // The layout listener is added after the loading overlay is hidden.
            WorkspaceLayoutListener(this@WorkSpaceActivity).let {
                findViewById<View>(R.id.layEditor).viewTreeObserver.addOnGlobalLayoutListener(it)
            }
        }
    }

    // Loads one picked image into mask slot `position`; a batch goes on through FlipButtonListener
    inner class ImageLoadTask(@JvmField val position: Int, @JvmField val path: String, @JvmField val pathsList: ArrayList<String>?, @JvmField val isSingle: Boolean) :
        CoroutineAsyncTask<Void?, Void?, Bitmap?>() {
        override fun onPreExecute() {
            // The slot's spinner shows while its file is decoded.
            if (position in maskProgressList.indices) maskProgressList[position].visibility = View.VISIBLE
        }

        /**
         * A decode error gives null, and the slot keeps its old image.
         */
        override fun doInBackground(vararg params: Void?): Bitmap? = try {
            BitmapFactory.decodeFile(path)
        } catch (e: Exception) {
            null
        }

        override fun onPostExecute(result: Bitmap?) {
            // The image is set only for a valid slot and a decoded bitmap. The path is also stored
            // on the view and in pathList.
            if (position in maskList.indices && result != null) {
                maskList[position].setImageBitmap(result)
                maskList[position].originalFilePath = path
                // A path in pathList marks the slot as filled, so the next batch skips it.
                ImageFiles.pathList[position] = path
                if (position in placeholderList.indices) placeholderList[position].visibility = View.GONE
            }
            // For a valid slot, FlipButtonListener always gets the task next, even when decoding
            // failed. Only when there is no slot is the loading dialog closed here.
            if (position in maskList.indices) FlipButtonListener(this@WorkSpaceActivity, this).onClick(maskList[position])
            else if (loadingDialog.dialog != null) loadingDialog.hide()
        }
    }

    open inner class ApplyFilterTask(val filterName: String, val view: MaskImageView, val mode: Int, val kind: Int) :
        CoroutineAsyncTask<Void?, Void?, Bitmap?>() {
        override fun doInBackground(vararg params: Void?): Bitmap? {
            // Filters start from originalBitmap, so choosing another filter does not stack on the
            // last one. With no original, nothing changes.
            val source = view.originalBitmap ?: return null
            val index = filterItems.indexOfFirst { it.filterName.equals(filterName, true) }
            // -1 (unknown name) and 0 (the first list entry) both return the original unfiltered.
            if (index <= 0) return source
            // The lookup table is the chosen entry's drawable, applied to the source bitmap off
            // the UI thread.
            return FasterLut().applyLookupTable(source, filterItems[index].drawable, this@WorkSpaceActivity)
        }

        override fun onPostExecute(result: Bitmap?) {
            if (result != null) {
                view.setImageBitmap(result)
                // The name is kept only when a bitmap came back.
                view.filterName = filterName
            }
        }
    }

    // The same filter step for a photo slot, under the name the filter list uses
    inner class MaskFilterTask(filterName: String, view: MaskImageView, mode: Int, kind: Int) : ApplyFilterTask(filterName, view, mode, kind)

    // Applies the named filter to the background picture (its original, unfiltered bitmap)
    inner class FilterTask(val filterName: String, val view: BGImageView, val position: Int, val kind: Int) :
        CoroutineAsyncTask<Void?, Void?, Bitmap?>() {
        override fun doInBackground(vararg params: Void?): Bitmap? {
            // Without a stored original, the bitmap shown now is used.
            val source = view.originalBitmap ?: (view.drawable as? BitmapDrawable)?.bitmap ?: return null
            // The first source becomes the original, so later filters also start from the
            // unfiltered picture.
            if (view.originalBitmap == null) view.originalBitmap = source
            val index = filterItems.indexOfFirst { it.filterName.equals(filterName, true) }
            if (index <= 0) return source
            return FasterLut().applyLookupTable(source, filterItems[index].drawable, this@WorkSpaceActivity)
        }

        override fun onPostExecute(result: Bitmap?) {
            if (result != null) {
                view.q(result)
                view.filterName = filterName
                // The list position is kept with the filter name.
                view.filterSelection = position
            }
        }
    }

    // Loads the background picture (a file of the template folder, or a full path) into the view
    open inner class PictureLoadTask(val picture: String, val view: BGImageView?) : CoroutineAsyncTask<Void?, Void?, Bitmap?>() {
        override fun doInBackground(vararg params: Void?): Bitmap? = try {
            // A full path that exists is used as is. Anything else is looked up as a file of the
            // template folder.
            val path = if (File(picture).exists()) picture else ImageFiles.getImgPath(this@WorkSpaceActivity, picture)
            BitmapFactory.decodeFile(path)
        } catch (e: Exception) {
            null
        }

        override fun onPostExecute(result: Bitmap?) {
            val target = view ?: findViewById(R.id.bgImageview)
            if (result != null) {
                // The decoded bitmap is kept as the original for later filters, and stored flips
                // are applied again.
                target.originalBitmap = result
                target.picture = picture
                target.setImageBitmap(result)
                target.applyFlips()
            }
        }
    }

    /**
     * Both subclasses only fix the view. BackgroundLoadTask always targets the layout's background
     * view.
     */
    inner class LoadPictureTask(picture: String, view: BGImageView?) : PictureLoadTask(picture, view)

    inner class BackgroundLoadTask(picture: String) : PictureLoadTask(picture, null)

    inner class TextFilterTask(val filterName: String, val sticker: TextSticker, val position: Int) :
        CoroutineAsyncTask<Void?, Void?, Bitmap?>() {
        override fun doInBackground(vararg params: Void?): Bitmap? {
            // A sticker whose drawable is not a bitmap is left unchanged.
            val drawable = sticker.drawable as? BitmapDrawable ?: return null
            // Here position indexes the filter list directly. 0, or any position outside the list,
            // keeps the unfiltered bitmap.
            if (position <= 0 || position >= filterItems.size) return drawable.bitmap
            return FasterLut().applyLookupTable(drawable.bitmap, filterItems[position].drawable, this@WorkSpaceActivity)
        }

        override fun onPostExecute(result: Bitmap?) {
            if (result != null) {
                // The filtered bitmap goes onto the sticker, the filter name is stored as its
                // description, and it is drawn again.
                sticker.applyMask(result)
                sticker.description = filterName
                textStickerView.invalidate()
            }
        }
    }

    // Applies the saved filter of the mask at selectedMaskIndex once its image is in
    inner class ApplyFrameTask(@JvmField val selectedMaskIndex: Int) : Runnable {
        override fun run() {
            DispatchRunnable(this@WorkSpaceActivity, this, 2).run()
        }
    }

    // Opens the gallery for the empty slots
    inner class PickerTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? = null
        override fun onPostExecute(result: Void?) {
            // Runs on the UI thread once the empty background step is done, opening the gallery in
            // multiple mode (12).
            openMediaActivity(12)
        }
    }

    /**
     * Small holders that carry an index or position to the tasks and runnables.
     */
    class Holder(@JvmField val index: Int)
    class ScrollHolder(@JvmField val position: Int)
    class ScrollHolder2(@JvmField val position: Int)
    class ScrollTarget(@JvmField val position: Int)

    companion object {
        const val DEFAULT_FLAG = 0
        const val REQUEST_CODE = 0
        /**
         * 13 differs from the other request codes (9999, 10, 11, 12) and from the permission code
         * 15, so onActivityResult can tell the text editor's result apart.
         */
        const val TEXT_REQUEST = 13
        @JvmField
        var requestCode = 0
        @JvmField
        var clinitMarker = 0

        // The (activity, index, flag, flag, mask) statics take the mask of the Kotlin default
        // arguments: a set bit means "use the default" for that argument.
        @JvmStatic
        fun showPanelDefault(activity: WorkSpaceActivity, position: Int, isMask: Boolean, isText: Boolean, mask: Int) {
            // Only bits 2 and 4 are read. For example, mask 6 forces both flags to false, and mask
            // 0 keeps them as passed. The position is always passed as given.
            activity.updateBottomPanel(position, if (mask and 2 != 0) false else isMask, if (mask and 4 != 0) false else isText)
        }

        @JvmStatic
        fun updatePanel(activity: WorkSpaceActivity, position: Int, isMask: Boolean, isText: Boolean, mask: Int) =
            showPanelDefault(activity, position, isMask, isText, mask)

        @JvmStatic
        fun refreshPanels(activity: WorkSpaceActivity, position: Int, isMask: Boolean, isText: Boolean, mask: Int) =
            showPanelDefault(activity, position, isMask, isText, mask)

        @JvmStatic
        fun refreshSelectedColor(activity: WorkSpaceActivity, color: Int) = activity.setColorSelection(color)

        @JvmStatic
        fun updateSelection(activity: WorkSpaceActivity, color: Int) = activity.setColorSelection(color)

        @JvmStatic
        fun selectOption(activity: WorkSpaceActivity, position: Int) {
            // Before the bottom panel exists the call does nothing.
            if (activity.isPanelReady()) activity.bottomPanelAdapter.setSelectedPosition(position)
        }

        @JvmStatic
        fun applyFont(activity: WorkSpaceActivity, fontName: String, typeName: String?, typeface: Typeface?) {
            // Without a selected text layer no font changes.
            val view = EditorState.currentTemplate ?: return
            if (typeface != null) view.setFont(typeface)
            // The type name is appended after a space. For example, "Abc" with "Bold" gives "Abc
            // Bold", and with null or "" gives "Abc". showFontList splits on this form.
            view.fontName = if (typeName.isNullOrEmpty()) fontName else "$fontName $typeName"
            activity.hasChanges = true
        }
    }

    /**
     * Gives the view GONE when its slide-out ends, because the animation itself does not change
     * visibility.
     */
    class HideOnAnimationEndListener(private val view: View) :
        Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {
            view.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation?) {}
    }

    /**
     * A coroutine exception handler whose handleException body is empty, so an exception passed to
     * it goes no further.
     */
    class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    // Repeats the move every 100 ms while the button is held down
    class StickerMoveDownListener(activity: WorkSpaceActivity) : View.OnTouchListener
    {
        // The listener and its runnable know each other. The runnable reschedules itself through
        // this listener's handler.
        val repeater: StickerMoveDownRunnable = StickerMoveDownRunnable(activity,this)
        var handler: Handler? = null
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            try {
                if(event != null) {
                    when (event.getAction()) {
                        MotionEvent.ACTION_DOWN -> {
                            // The null check keeps a second touch-down from scheduling a second,
                            // parallel repeat.
                            if (handler == null) {
                                handler = Handler()
                                handler!!.postDelayed(repeater, 100)
                            }
                        }
                        // Releasing removes the pending step and drops the handler, and the next
                        // touch-down starts a new repeat.
                        MotionEvent.ACTION_UP ->
                            if (handler != null) {
                                handler!!.removeCallbacks(repeater)
                                handler = null
                            }
                    }
                }
                // The touch is never consumed.
                return false
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
            return false
        }
    }

    /**
     * Moves the current sticker 5 pixels down each step. One step per 100 ms gives 50 pixels per
     * second.
     */
    class StickerMoveDownRunnable(private val activity: WorkSpaceActivity, private val listener:
    StickerMoveDownListener) : Runnable
    {
        override fun run()
        {
            try {
                if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                    (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).matrix.postTranslate(0.0f, 5.0f)
                    activity.findViewById<TextStickerView>(R.id.textStickerView).invalidate()
                }
                // Schedules itself again, so the move repeats until the listener removes it.
                listener.handler!!.postDelayed(this, 100)
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    /**
     * The held-button repeat of the down listener, driving StickerMoveUpRunnable.
     */
    class StickerMoveUpListener(activity: WorkSpaceActivity) : View.OnTouchListener
    {
        val repeater: StickerMoveUpRunnable = StickerMoveUpRunnable(activity,this)
        var handler: Handler? = null
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            try {
                if(event != null) {
                    when (event.getAction()) {
                        MotionEvent.ACTION_DOWN -> {
                            if (handler == null) {
                                handler = Handler()
                                handler!!.postDelayed(repeater, 100)
                            }
                        }
                        MotionEvent.ACTION_UP ->
                            if (handler != null) {
                                handler!!.removeCallbacks(repeater)
                                handler = null
                            }
                    }
                }
                return false
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
            return false
        }
    }

    /**
     * The same repeating step as moving down, but 5 pixels up.
     */
    class StickerMoveUpRunnable(private val activity: WorkSpaceActivity, private val listener:
    StickerMoveUpListener) : Runnable
    {
        override fun run()
        {
            try {
                if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                    (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).matrix.postTranslate(0.0f, -5.0f)
                    activity.findViewById<TextStickerView>(R.id.textStickerView).invalidate()
                }
                listener.handler!!.postDelayed(this, 100)
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    /**
     * Glide listener for the background picture. When the layer has a gradient, it is redrawn 500
     * ms after the picture is ready.
     */
    class GradientImageLoadListener(private val item: ContentItem, private val view:
    BGImageView, private val activity: WorkSpaceActivity) : RequestListener<Drawable>
    {
        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            if(item.isGradient==1) {
                view.postDelayed(GradientApplyRunnable(view, item, activity), 500)
            }
            // Returning false lets Glide still put the image into its target.
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            // A failed load is left to Glide's default handling.
            return false
        }
    }

    /**
     * Moves the current sticker 5 pixels left every 100 ms while the button is held.
     */
    class StickerMoveLeftRunnable(private val activity: WorkSpaceActivity, private val listener:
    StickerMoveLeftListener) : Runnable
    {
        override fun run()
        {
            try {
                if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                    (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).matrix.postTranslate(-5.0f, 0.0f)
                    activity.findViewById<TextStickerView>(R.id.textStickerView).invalidate()
                }
                listener.handler!!.postDelayed(this, 100)
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    /**
     * The held-button repeat for the left arrow, driving StickerMoveLeftRunnable.
     */
    class StickerMoveLeftListener(activity: WorkSpaceActivity) : View.OnTouchListener
    {
        val repeater: StickerMoveLeftRunnable = StickerMoveLeftRunnable(activity,this)
        var handler: Handler? = null
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            try {
                if(event != null) {
                    when (event.getAction()) {
                        MotionEvent.ACTION_DOWN -> {
                            if (handler == null) {
                                handler = Handler()
                                handler!!.postDelayed(repeater, 100)
                            }
                        }
                        MotionEvent.ACTION_UP ->
                            if (handler != null) {
                                handler!!.removeCallbacks(repeater)
                                handler = null
                            }
                    }
                }
                return false
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
            return false
        }
    }

    /**
     * Moves the current sticker 5 pixels right every 100 ms while the button is held.
     */
    class StickerMoveRightRunnable(private val activity: WorkSpaceActivity, private val listener:
    StickerMoveRightListener) : Runnable
    {
        override fun run()
        {
            try {
                if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                    (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).matrix.postTranslate(5.0f, 0.0f)
                    activity.findViewById<TextStickerView>(R.id.textStickerView).invalidate()
                }
                listener.handler!!.postDelayed(this, 100)
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    /**
     * The held-button repeat for the right arrow, driving StickerMoveRightRunnable.
     */
    class StickerMoveRightListener(activity: WorkSpaceActivity) : View.OnTouchListener
    {
        val repeater: StickerMoveRightRunnable = StickerMoveRightRunnable(activity,this)
        var handler: Handler? = null
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            try {
                if(event != null) {
                    when (event.getAction()) {
                        MotionEvent.ACTION_DOWN -> {
                            if (handler == null) {
                                handler = Handler()
                                handler!!.postDelayed(repeater, 100)
                            }
                        }
                        MotionEvent.ACTION_UP ->
                            if (handler != null) {
                                handler!!.removeCallbacks(repeater)
                                handler = null
                            }
                    }
                }
                return false
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
            return false
        }
    }

    /**
     * Shrinks the current sticker by one width step every 100 ms while the button is held.
     */
    class StickerShrinkRunnable(private val activity: WorkSpaceActivity, private val listener:
    StickerShrinkListener) : Runnable
    {
        override fun run()
        {
            try {
                if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                    // Scale factor that makes the sticker 5 units narrower, applied uniformly around its center
                    val scaleWidthValue = ((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).scaledWidth - 5).toFloat() / (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).scaledWidth.toFloat()
                    val scaleHeightValue = (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).scaledHeight.toFloat() / (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).scaledHeight.toFloat()

                    var matrix = Matrix()
                    matrix.set((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).matrix)
                    // The same factor is used on both axes, so the aspect ratio stays. For
                    // example, a scaled width of 200 gives 195 / 200 = 0.975.
                    matrix.postScale(scaleWidthValue, scaleWidthValue, ((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).center).x, ((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).center).y)

                    // The matrix is only applied while the factor is above 0. At a width of 5 or
                    // less the sticker stays as it is.
                    if (scaleWidthValue > 0f) (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).setMatrix(matrix)

                    activity.findViewById<TextStickerView>(R.id.textStickerView).invalidate()

                }
                listener.handler!!.postDelayed(this, 100)
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    /**
     * The held-button repeat for the shrink button, driving StickerShrinkRunnable.
     */
    class StickerShrinkListener(activity: WorkSpaceActivity) : View.OnTouchListener
    {
        val repeater: StickerShrinkRunnable = StickerShrinkRunnable(activity,this)
        var handler: Handler? = null
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            try {
                if(event != null) {
                    when (event.getAction()) {
                        MotionEvent.ACTION_DOWN -> {
                            if (handler == null) {
                                handler = Handler()
                                handler!!.postDelayed(repeater, 100)
                            }
                        }
                        MotionEvent.ACTION_UP ->
                            if (handler != null) {
                                handler!!.removeCallbacks(repeater)
                                handler = null
                            }
                    }
                }
                return false
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
            return false
        }
    }

    /**
     * Enlarges the current sticker by one width step every 100 ms while the button is held.
     */
    class StickerGrowRunnable(private val activity: WorkSpaceActivity,private val listener:
    StickerGrowListener) : Runnable
    {
        override fun run()
        {
            try {
                if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                    // Scale factor that makes the sticker 5 units wider, applied uniformly around its center
                    val scaleWidthValue = ((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).scaledWidth + 5).toFloat() / (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).scaledWidth.toFloat()
                    val scaleHeightValue = (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).scaledHeight.toFloat() / (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).scaledHeight.toFloat()

                    var matrix = Matrix()
                    matrix.set((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).matrix)
                    // Both axes use the width factor, around the sticker's centre. For example, a
                    // scaled width of 200 gives 205 / 200 = 1.025.
                    matrix.postScale(scaleWidthValue, scaleWidthValue, ((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).center).x, ((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).center).y)

                    (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).setMatrix(matrix)
                    activity.findViewById<TextStickerView>(R.id.textStickerView).invalidate()
                }
                listener.handler!!.postDelayed(this, 100)
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    /**
     * The held-button repeat for the grow button, driving StickerGrowRunnable.
     */
    class StickerGrowListener(activity: WorkSpaceActivity) : View.OnTouchListener
    {
        val repeater: StickerGrowRunnable = StickerGrowRunnable(activity,this)
        var handler: Handler? = null
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            try {
                if(event != null) {
                    when (event.getAction()) {
                        MotionEvent.ACTION_DOWN -> {
                            if (handler == null) {
                                handler = Handler()
                                handler!!.postDelayed(repeater, 100)
                            }
                        }
                        MotionEvent.ACTION_UP ->
                            if (handler != null) {
                                handler!!.removeCallbacks(repeater)
                                handler = null
                            }
                    }
                }
                return false
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
            return false
        }
    }

}
