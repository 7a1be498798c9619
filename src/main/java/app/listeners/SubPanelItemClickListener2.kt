/*
 * Handles taps on the text-editing sub-panel menu. The tapped row is scrolled into view, then its
 * position picks one action: add a text item from a JSON template, delete or duplicate the current
 * text view, or open the font, color, opacity, spacing, alignment or format panel. Every branch
 * reads and writes the activity's views and lists together with the global EditorState, above all
 * currentTemplate and currentElementType. Later panel updates are queued with post or postDelayed
 * after the editor state has changed, so they run on a later frame.
 */
package app.listeners

import app.data.ShowViewOnStartListener
import android.graphics.BitmapShader
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.RelativeLayout

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.pojos.ContentItem
import com.talrivo.pojos.ElementType
import com.talrivo.pojos.SubPanelType
import com.talrivo.views.HorizontalDashView
import com.talrivo.views.VerticalDashView
import com.talrivo.views.sticker.TextStickerView

import app.adapters.FontListAdapter
import app.data.AppConstants
import app.data.ColorConstants
import app.data.EditorState
import app.data.FileStore
import app.data.ImageFiles
import app.talletor.TalleTorView
import app.util.BitmapUtils

import java.io.File

import kotlin.jvm.internal.Ref

import org.json.JSONException

/**
 * Keeps no state of its own: each tap looks views up again through findViewById on the activity,
 * so the workspace layout must already be inflated.
 */
class SubPanelItemClickListener2(private val activity: WorkSpaceActivity) :
    AdapterView.OnItemClickListener {
    /**
     * Only position is used. Positions outside 0–8 just scroll the menu and match no branch.
     */
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Runs before the switch, so the tapped row is scrolled into view even when branch 7
        // returns early.
        activity.findViewById<RecyclerView>(R.id.rv_menuholder).scrollToPosition(position)
        when (position) {
            // Position 0 adds a new text item. This outer try also catches failures thrown from
            // the finally block's refreshEditor.
            0 -> try {
                activity.findViewById<RecyclerView>(R.id.recyclerViewSubCategory).visibility = View.GONE
                activity.setSubPanelType(SubPanelType.ADDFONT)
                activity.hideView(activity.findViewById<LinearLayoutCompat>(R.id.layoutFontStyle))
                // Hides the sticker's handles and border only while they are shown, then
                // invalidates so it redraws without them.
                if (activity.findViewById<TextStickerView>(R.id.textStickerView).showIcons) {
                    activity.findViewById<TextStickerView>(R.id.textStickerView).showIcons = false
                    activity.findViewById<TextStickerView>(R.id.textStickerView).showBorder = false
                    activity.findViewById<TextStickerView>(R.id.textStickerView).invalidate()
                }
                try {
                    // The template JSON supplies the item's defaults. The lines below then replace
                    // the text with the double-tap hint, and reset the angle, background,
                    // alignment, line height and letter spacing.
                    activity.contentItem = AppConstants.utils.jsonParser()
                        .fromJson(activity.textItemJson, ContentItem::class.java)
                    activity.contentItem!!.txt = activity.getString(R.string.doubletaptoedit)
                    activity.contentItem!!.agl = 0f
                    activity.contentItem!!.bg = "000000"
                    activity.contentItem!!.aln = "C"
                    activity.contentItem!!.lh = 0.0
                    activity.contentItem!!.ls = 0.0
                    // The second argument is true only when some TalleTorView already exists. With
                    // an empty list it is false.
                    activity.addTextItem(
                        activity.contentItem!!,
                        activity.talleTorViewList.size != 0,
                        true
                    )
                } catch (e: JSONException) {
                    // A parse failure skips addTextItem, but the finally block still refreshes the
                    // editor.
                    e.printStackTrace()
                } finally {
                    activity.refreshEditor()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Position 1 deletes the current text view. If a view is selected, it is dropped from
            // talleTorViewList even when it has no parent. The selection and sub-panel are reset
            // in every case.
            1 -> {
                activity.findViewById<RecyclerView>(R.id.recyclerViewSubCategory).visibility = View.GONE
                val selectedTextSticker2 = EditorState.currentTemplate
                if (selectedTextSticker2 != null) {
                    selectedTextSticker2.apply {
                        // A view with no parent is already off screen. For one with a parent, the
                        // parent is clicked, the listener is told the tag, and then `self` is
                        // removed from that parent.
                        if (parent != null) {
                            parentView = (parent as RelativeLayout)
                            parentView.performClick()
                            viewChangeListener.onViewRemoved(tag.toString())
                            parentView.removeView(self)
                        }
                    }
                    activity.talleTorViewList.remove(EditorState.currentTemplate)
                }
                EditorState.currentTemplate = null
                activity.selectElement(-1)
                activity.selectLayer(-1)
                activity.setSubPanelType(SubPanelType.NONE)
            }
            // Position 2 duplicates the current text view into a new TalleTorView and makes the
            // copy current.
            2 -> {
                activity.findViewById<RecyclerView>(R.id.recyclerViewSubCategory).visibility = View.GONE
                // z is true when a text element is already active. Otherwise the image selection
                // is cleared first and element 1 is selected with z = false.
                val z = EditorState.currentElementType == ElementType.TX
                if (!z) {
                    ImageFiles.selectedIndex = -1
                    activity.selectElement(1, z)
                    activity.selectLayer(-1)
                }
                activity.selectLayer(-1)
                activity.setSubPanelType(SubPanelType.NONE)
                EditorState.currentElementType = ElementType.TX
                // Precondition: a current template must be set when position 2 is tapped. It is
                // read before the try block.
                val selectedTextSticker = EditorState.currentTemplate!!
                try {
                    // The copy is tagged with the current millisecond time as a string.
                    // registerTalleTorView and selectTalleTorView later find the copy by that same
                    // tag.
                    val currentTimeMillis = System.currentTimeMillis()
                    // The copy is built at the source's width and height. The source width is also
                    // passed as the float argument.
                    val talleTorView = TalleTorView(
                        activity.getActivityContext(),
                        activity.findViewById<RelativeLayout>(R.id.self),
                        activity.findViewById<VerticalDashView>(R.id.vdash),
                        activity.findViewById<HorizontalDashView>(R.id.hdash),
                        selectedTextSticker.getWidth().toInt(),
                        selectedTextSticker.getHeight().toInt(),
                        selectedTextSticker.getWidth().toFloat()
                    )
                    talleTorView.setTag("$currentTimeMillis")
                    talleTorView.setText(selectedTextSticker.getText())
                    talleTorView.setTextColor(selectedTextSticker.getTextColor())
                    talleTorView.setTextGravityIndex(selectedTextSticker.getTextGravityIndex())
                    talleTorView.setFontName(selectedTextSticker.getFontName())
                    talleTorView.textCase = selectedTextSticker.textCase
                    // k[0] is compared with each font family name and k[1] with the type names. A
                    // family match marks that font selected and stores its index. For example, if
                    // family 3 matches and its second type matches, the indices are 3 and 1. Types
                    // are searched only when the family has more than one.
                    val k = MyApplication.getInstance().splitFontName(selectedTextSticker.getFontName())
                    for (i2 in 0 until activity.fontList.size) {
                        if (k[0] == activity.fontList.get(i2).fontName!!) {
                            activity.fontList.get(i2).isSelected = true
                            talleTorView.setFontSelectionIndex(i2)
                            if (activity.fontList.get(i2).fontTypesList!!.size > 1) {
                                for (n2 in 0 until activity.fontList.get(i2).fontTypesList!!.size) {
                                    if (k[1] == activity.fontList.get(i2).fontTypesList!!.get(n2).typeName) {
                                        talleTorView.setFontTypeSelectionIndex(n2)
                                        activity.fontList.get(i2).fontTypesList!![n2].isSelected = true
                                    }
                                }
                            }
                        }
                    }
                    talleTorView.setRotation(selectedTextSticker.getRotation())
                    // TextView.isAllCaps exists only from API 28. On older devices the copy keeps
                    // its default caps setting.
                    if (Build.VERSION.SDK_INT >= 28) {
                        talleTorView.textView.setAllCaps(selectedTextSticker.textView.isAllCaps())
                    }
                    talleTorView.setLineSpacing(selectedTextSticker.getLineSpacing())
                    talleTorView.setLatterSpacing(selectedTextSticker.getLatterSpacing())
                    talleTorView.setAlpha(selectedTextSticker.getAlpha())
                    // The path comes from the font name. An empty path or a file that no longer
                    // exists falls back to the bundled roboto_regular font.
                    val findFontFile =
                        FileStore.findFontFile(
                            activity.getActivityContext(),
                            selectedTextSticker.getFontName()
                        )
                    if (findFontFile.isNotEmpty() && File(findFontFile).exists()) {
                        talleTorView.setFont(Typeface.createFromFile(File(findFontFile)))
                    } else {
                        talleTorView.setFont(ResourcesCompat.getFont(activity.getActivityContext(), R.font.roboto_regular))
                    }
                    // The layout params are read only after addTalleTorView. The cast expects
                    // RelativeLayout params by then.
                    activity.addTalleTorView(talleTorView, true)
                    val layoutParams = talleTorView.getLayoutParams() as RelativeLayout.LayoutParams
                    layoutParams.width = selectedTextSticker.getWidth().toInt()
                    layoutParams.height = selectedTextSticker.getHeight().toInt()
                    // The copy is offset 50 px right and 75 px down from the source. For example,
                    // a source at left 100, top 200 gets margins 150 and 275. The right and bottom
                    // margins are fixed negative values.
                    layoutParams.setMargins(
                        50 + selectedTextSticker.getLeft().toInt(),
                        75 + selectedTextSticker.getTop().toInt(),
                        -500,
                        -250
                    )
                    talleTorView.setLayoutParams(layoutParams)
                    // Text size is recomputed after the final width and height are applied.
                    talleTorView.textView.resizeText()
                    // A locked source draws its text with a gradient bitmap, so the copy rebuilds
                    // that shader. The drawable is looked up by gradientResourceName and rendered
                    // at the source's size. If the drawable is null, the copy stays unlocked with
                    // its plain text color.
                    if (selectedTextSticker.locked) {
                        // the drawable id is resolved by name, the drawable itself from the activity's resources
                        val resources = activity.resources
                        val context = activity.getActivityContext()
                        val identifier = context.resources.getIdentifier(
                            selectedTextSticker.gradientResourceName, "drawable",
                            context.packageName
                        )
                        val drawable = ResourcesCompat.getDrawable(resources, identifier, null)
                        if (drawable != null) {
                            val bitmapShader = BitmapShader(
                                BitmapUtils.drawableToBitmap(
                                    drawable,
                                    selectedTextSticker.getWidth().toInt(),
                                    selectedTextSticker.getHeight().toInt()
                                ),
                                Shader.TileMode.CLAMP,
                                Shader.TileMode.CLAMP
                            )
                            talleTorView.locked = true
                            talleTorView.gradientResourceName = selectedTextSticker.gradientResourceName
                            // The shader replaces the plain color fill. CLAMP stretches the
                            // bitmap's edge pixels past its bounds. The text is then resized and
                            // redrawn with the shader in place.
                            talleTorView.textView.paint.shader = bitmapShader
                            talleTorView.textView.resizeText()
                            talleTorView.textView.invalidate()
                        }
                    }
                    // Registered only after every property is copied, under the same tag set at
                    // creation.
                    activity.registerTalleTorView("$currentTimeMillis")
                    val fontListAdapter: FontListAdapter? = activity.fontListAdapter
                    // The font index is reused for the delayed panel update below. It is 0 when
                    // the font adapter has not been created.
                    val selectFont = if (fontListAdapter != null) {
                        fontListAdapter.selectFont(
                            talleTorView.getFontName(),
                            true
                        )
                    } else {
                        0
                    }
                    // The copy becomes the current template, so later panel actions apply to it
                    // rather than to the source.
                    talleTorView.showControls()
                    EditorState.currentElementType = ElementType.TX
                    EditorState.currentTemplate = talleTorView
                    activity.selectTalleTorView(talleTorView.getTag().toString(), false)
                    // The runnable is posted 200 ms later instead of run here, so it sees the view
                    // changes above. It is skipped when the font list view is absent.
                    if (activity.findViewById<RecyclerView>(R.id.recyclerViewTextFonts) != null) {
                        activity.findViewById<RecyclerView>(R.id.recyclerViewTextFonts).postDelayed(
                            ColorApplyRunnable(
                                activity,
                                selectFont,
                                0
                            ), 200
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Position 3 opens the font list, sliding it in only when it is gone or invisible.
            3 -> {
                activity.findViewById<RecyclerView>(R.id.recyclerViewSubCategory).visibility = View.GONE
                activity.setSubPanelType(SubPanelType.FONT)
                val context = activity.getActivityContext()
                val fontsView: View = activity.findViewById<RecyclerView>(R.id.recyclerViewTextFonts)
                if (fontsView.visibility == View.GONE || fontsView.visibility == View.INVISIBLE) {
                    fontsView.setEnabled(true)
                    fontsView.setClickable(true)
                    fontsView.setFocusable(true)
                    val animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
                    animation.setAnimationListener(ShowViewOnStartListener(fontsView))
                    fontsView.startAnimation(animation)
                }
                // Posts one FontScrollRunnable per text view, each 100 ms later with its index n3.
                // selectFont is called again on every pass. With three views, three runnables are
                // posted. With none, nothing is posted and no font is selected.
                for (n3 in 0 until activity.talleTorViewList.size) {
                    val fontListAdapter2: FontListAdapter? = activity.fontListAdapter
                    val currentTalleTorView = EditorState.currentTemplate
                    val selectFont2 = if (fontListAdapter2 != null && currentTalleTorView != null) {
                        fontListAdapter2.selectFont(
                            currentTalleTorView.getFontName(),
                            true
                        )
                    } else {
                        0
                    }
                    if (activity.findViewById<RecyclerView>(R.id.recyclerViewTextFonts) != null) {
                        activity.findViewById<RecyclerView>(R.id.recyclerViewTextFonts).postDelayed(
                            FontScrollRunnable(n3, activity, selectFont2), 100
                        )
                    }
                }
            }
            // Position 4 opens the color panels only when no color-related sub-panel is already
            // active, so repeated taps neither replay the animations nor reset the selection.
            4 -> if (activity.subPanelType != SubPanelType.COLOR && activity.subPanelType != SubPanelType.GRADIENT && activity.subPanelType != SubPanelType.COLORSEEKBAR && activity.subPanelType != SubPanelType.PICKER && activity.subPanelType != SubPanelType.HEX) {
                activity.setSubPanelType(SubPanelType.COLOR)
                ColorConstants.showWithAnimation(
                    activity.getActivityContext(),
                    activity.findViewById<RecyclerView>(R.id.recyclerViewSubCategory)
                )
                ColorConstants.showWithAnimation(
                    activity.getActivityContext(),
                    activity.findViewById<ConstraintLayout>(R.id.clRecyclerColorPanel)
                )
                // Highlights the list entry whose tag matches the current template. A locked
                // (gradient) view reports -2 as its selected color instead of its text color.
                if (EditorState.currentTemplate != null) {
                    for (n4 in 0 until activity.talleTorViewList.size) {
                        if (EditorState.currentTemplate!!.getTag().toString() == activity.talleTorViewList.get(n4).getTag()
                                .toString()
                        ) {
                            activity.highlightView(activity.talleTorViewList.get(n4), 1)
                        }
                    }
                    if (!EditorState.currentTemplate!!.locked) {
                        activity.setSelectedColor(EditorState.currentTemplate!!.getTextColor())
                    } else {
                        activity.setSelectedColor(-2)
                    }
                    if (activity.gradientListAdapter != null) {
                        // The IntRef is read at once as a plain Int. The gradient index from
                        // selectGradient is kept only for a locked view. Otherwise it becomes -1,
                        // so no gradient row is treated as selected.
                        val gradientIndex = Ref.IntRef()
                        gradientIndex.element =
                            activity.gradientListAdapter!!.selectGradient(EditorState.currentTemplate!!.gradientResourceName)
                        if (!EditorState.currentTemplate!!.locked) {
                            gradientIndex.element = -1
                        }
                        activity.findViewById<RecyclerView>(R.id.rv_fontcolor)
                            .post(GradientSelectRunnable(activity, gradientIndex.element, 0))
                    }
                }
            }
            // Position 5 shows the opacity options after updateOpacityPanel has run. The tag loop
            // below stops at the first matching view.
            5 -> {
                activity.findViewById<RecyclerView>(R.id.recyclerViewSubCategory).visibility = View.GONE
                activity.setSubPanelType(SubPanelType.OPACITY)
                activity.updateOpacityPanel()
                if (EditorState.currentTemplate != null && EditorState.currentTemplate!!.getTag().toString().isNotEmpty()) {
                    for (n6 in 0 until activity.talleTorViewList.size) {
                        if (EditorState.currentTemplate!!.getTag().toString() == activity.talleTorViewList.get(n6).getTag()
                                .toString()
                        ) {
                            break
                        }
                    }
                }
                val context = activity.getActivityContext()
                val layout = activity.findViewById<ConstraintLayout>(R.id.layoutOpacityOption)
                // Same slide-in as the other panels: it is only started when the layout is gone or
                // invisible, so a visible panel is not animated again.
                if (layout.visibility == View.GONE || layout.visibility == View.INVISIBLE) {
                    layout.setEnabled(true)
                    layout.setClickable(true)
                    layout.setFocusable(true)
                    val animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
                    animation.setAnimationListener(ShowViewOnStartListener(layout))
                    layout.startAnimation(animation)
                }
            }
            // Position 6 shows the text alignment editor layout and sets the SPACE sub-panel type.
            6 -> {
                activity.findViewById<RecyclerView>(R.id.recyclerViewSubCategory).visibility = View.GONE
                activity.setSubPanelType(SubPanelType.SPACE)
                val context = activity.getActivityContext()
                val layout = activity.findViewById<ConstraintLayout>(R.id.layoutTextAlignmentEditor)
                if (layout.visibility == View.GONE || layout.visibility == View.INVISIBLE) {
                    layout.setEnabled(true)
                    layout.setClickable(true)
                    layout.setFocusable(true)
                    val animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
                    animation.setAnimationListener(ShowViewOnStartListener(layout))
                    layout.startAnimation(animation)
                }
            }
            // Position 7 cycles the matched view's gravity index 0 → 1 → 2 → 0. Any other value is
            // left unchanged. Without a current template, only the sub-panel type changes.
            7 -> {
                activity.findViewById<RecyclerView>(R.id.recyclerViewSubCategory).visibility = View.GONE
                activity.setSubPanelType(SubPanelType.ALIGN)
                if (EditorState.currentTemplate != null) {
                    for (n5 in 0 until activity.talleTorViewList.size) {
                        if (activity.talleTorViewList.get(n5).getTag().toString() == EditorState.currentTemplate!!.getTag()
                                .toString()
                        ) {
                            when (activity.talleTorViewList.get(n5).getTextGravityIndex()) {
                                0 -> activity.talleTorViewList.get(n5).setTextGravityIndex(1)
                                1 -> activity.talleTorViewList.get(n5).setTextGravityIndex(2)
                                2 -> activity.talleTorViewList.get(n5).setTextGravityIndex(0)
                            }
                            // Sets the current template to the list entry, then returns after the
                            // first match, so at most one view's alignment changes per tap.
                            EditorState.currentTemplate = activity.talleTorViewList.get(n5)
                            return
                        }
                    }
                }
            }
            // Position 8 shows the first text format layout, sliding it in only when it is hidden.
            8 -> {
                activity.findViewById<RecyclerView>(R.id.recyclerViewSubCategory).visibility = View.GONE
                activity.setSubPanelType(SubPanelType.FORMAT)
                val context = activity.getActivityContext()
                val layout = activity.findViewById<ConstraintLayout>(R.id.layoutTextFormat1)
                if (layout.visibility == View.GONE || layout.visibility == View.INVISIBLE) {
                    layout.setEnabled(true)
                    layout.setClickable(true)
                    layout.setFocusable(true)
                    val animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
                    animation.setAnimationListener(ShowViewOnStartListener(layout))
                    layout.startAnimation(animation)
                }
            }
        }
    }
}
