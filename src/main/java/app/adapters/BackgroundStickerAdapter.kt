/*
 * Binds a list of DataBean items into three row kinds chosen by each item's viewType: color rows
 * get no binding, text rows get a click listener on their text view, and sticker rows get a
 * background color, an image, a premium badge and a row click listener. getViewType returns a
 * layout id that createViewHolder matches again to choose the holder class, so both must name the
 * same layout ids. A sticker's background comes from the adapter-wide bgColor when mode is 1,
 * otherwise from the item's first sticker category, then the item itself, then a fixed color
 * resource. The image comes from a local file found by FileStore when one exists, otherwise from a
 * path built from sticker_image.
 */
package app.adapters

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.GenericTransitionOptions
import androidx.core.content.ContextCompat
import android.graphics.drawable.Drawable
import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.data.EditorState
import app.data.FileStore
import app.stickers.StickerListFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.DataBean

/**
 * Arguments go to PaginatedAdapter with activity forced non-null, so a null activity throws at
 * construction; bgColor and mode stay mutable and are read on every bind.
 */
class BackgroundStickerAdapter(
    activity: Activity?,
    var items2: ArrayList<DataBean>,
    recyclerView: RecyclerView,
    stickersFragment: StickerListFragment,
    iconTop: AppCompatImageView?,
    var bgColor: String,
    var mode: Int
) : PaginatedAdapter<DataBean>(activity!!, items2, recyclerView, iconTop) {

    init {
        ArrayList<Any>()
        // Stores the non-null activity in the inherited field used below by FileStore, Glide and
        // ContextCompat.
        this.activity = activity!!
    }

    /**
     * Counts items2, the same list handed to the superclass.
     */
    override fun getItemCount(): Int = items2.size

    /**
     * The returned layout id doubles as the view type; for example TYPE_TWO maps to text_item,
     * which createViewHolder turns into a TextViewHolder.
     */
    override fun getViewType(obj: DataBean): Int {
        return when {
            obj.viewType == EditorState.TYPE_ONE -> R.layout.color_item
            obj.viewType == EditorState.TYPE_TWO -> R.layout.text_item
            else -> R.layout.activity_info
        }
    }

    /**
     * Any layout id other than color_item and text_item, including activity_info, produces a
     * StickerViewHolder.
     */
    override fun createViewHolder(view: View?, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.color_item -> ColorViewHolder(view)
            R.layout.text_item -> TextViewHolder(view)
            else -> StickerViewHolder(view)
        }
    }

    /**
     * The outer try catches every exception, so a failing item only leaves its own row partly
     * bound; for example an unparseable color throws before the image, badge and click listener
     * are set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // Color rows return with nothing bound; text rows only get a DialogItemClickListener
            // built from this adapter and the position.
            if (holder !is StickerViewHolder) {
                if (holder is TextViewHolder) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.txt)
                        .setOnClickListener(DialogItemClickListener(this, position))
                }
                return
            }
            val stickerViewHolder = holder
            when {
                // Mode 1 lets the adapter-wide bgColor win over any per-item color.
                mode == 1 -> {
                    if (bgColor.isNotEmpty()) {
                        // Rewrites the shared property, so "FF8800" becomes "#FF8800" once and
                        // later binds skip the prefix step.
                        if (!bgColor.startsWith("#")) bgColor = "#$bgColor"
                        stickerViewHolder.itemView.findViewById<ConstraintLayout>(R.id.itemLayout)
                            .setBackgroundColor(Color.parseColor(bgColor))
                    } else if (items2[position].bg_color != null && items2[position].bg_color!!.isNotEmpty()) {
                        // Unlike the other branches, this one writes the "#" prefix back into the
                        // item itself.
                        if (!items2[position].bg_color!!.startsWith("#")
                        ) items2[position].bg_color = "#" + items2[position].bg_color!!
                        stickerViewHolder.itemView.findViewById<ConstraintLayout>(R.id.itemLayout)
                            .setBackgroundColor(Color.parseColor(items2[position].bg_color))
                    } else stickerViewHolder.itemView.findViewById<ConstraintLayout>(R.id.itemLayout)
                        .setBackgroundColor(ContextCompat.getColor(activity!!, 2131100601))
                }
                // Outside mode 1, the first sticker category's bg_color takes precedence, then the
                // item's bg_color, then the default color resource.
                items2[position].stickercategories != null && items2[position].stickercategories!!.size > 0 -> {
                    val stickerCategory = items2[position].stickercategories!![0]
                    if (stickerCategory.bg_color != null && stickerCategory.bg_color!!.isNotEmpty()) {
                        // This local variable shadows the bgColor property, so the adapter-wide
                        // value is left unchanged.
                        var bgColor = stickerCategory.bg_color
                        if (!bgColor!!.startsWith("#")) bgColor = "#$bgColor"
                        stickerViewHolder.itemView.findViewById<ConstraintLayout>(R.id.itemLayout)
                            .setBackgroundColor(Color.parseColor(bgColor))
                    } else if (items2[position].bg_color != null && items2[position].bg_color!!.isNotEmpty()) {
                        var bgColor = items2[position].bg_color
                        if (!bgColor!!.startsWith("#")) bgColor = "#$bgColor"
                        stickerViewHolder.itemView.findViewById<ConstraintLayout>(R.id.itemLayout)
                            .setBackgroundColor(Color.parseColor(bgColor))
                    } else {
                        stickerViewHolder.itemView.findViewById<ConstraintLayout>(R.id.itemLayout)
                                .setBackgroundColor(ContextCompat.getColor(activity!!, 2131100601))
                    }
                }
                // Items without categories use their own bg_color after the same "#"
                // normalization.
                items2[position].bg_color != null && items2[position].bg_color!!.isNotEmpty() -> {
                    var bgColor = items2[position].bg_color
                    if (!bgColor!!.startsWith("#")) bgColor = "#$bgColor"
                    stickerViewHolder.itemView.findViewById<ConstraintLayout>(R.id.itemLayout)
                        .setBackgroundColor(Color.parseColor(bgColor))
                }
                else -> {
                    // No color anywhere falls back to the same fixed color resource as the other
                    // branches.
                    stickerViewHolder.itemView.findViewById<ConstraintLayout>(R.id.itemLayout)
                                .setBackgroundColor(ContextCompat.getColor(activity!!, 2131100601))

                }
            }

            // A sticker file stored locally under the item's name is preferred over the remote
            // image.
            val file = FileStore.findStickerFile(activity!!, items2[position].name)

            if (file != null && file.exists()) {
                // thumbnail(0.25f) shows a quarter-size version first, the SIZE_ORIGINAL override
                // decodes at full size rather than view size, and dontTransition skips the
                // fade-in.
                Glide.with(activity!!)
                    .load(file.absolutePath)
                    .thumbnail(0.25f)
                    .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                    .transition(GenericTransitionOptions<Drawable>().also { it.dontTransition() })
                    .into(
                        stickerViewHolder.itemView.findViewById<AppCompatImageView>(R.id.imageView)
                    )

            } else {

                try {
                    // The image load is attempted only when the layout contains an imageView.
                    if (stickerViewHolder.itemView.findViewById<AppCompatImageView>(R.id.imageView)
                        != null
                    ) {
                        // The main path is folder_path plus webp, or plus name when webp is null
                        // or empty, for example "stickers/" + "cat.webp"; the thumbnail is
                        // folder_path + "128px/" + name, giving "stickers/128px/cat.png"; with no
                        // sticker_image or folder_path the main model is null.
                        Glide.with(activity!!)
                            .load(
                                if (items2[position] != null
                                    && items2[position].sticker_image != null
                                    && items2[position].sticker_image!!.folder_path != null
                                ) items2[position].sticker_image!!.folder_path + (if (items2[position].sticker_image
                                        ?.webp == null || items2[position].sticker_image
                                        ?.webp!!.isEmpty()
                                )
                                    "" + items2[position].sticker_image?.name else
                                    items2[position]
                                        .sticker_image?.webp) else null
                            )
                            .thumbnail(
                                Glide.with(activity!!).load(
                                    if (items2[position].sticker_image != null) items2[position]
                                        .sticker_image!!.folder_path + "128px/" + items2[position]
                                        .sticker_image!!.name else ""
                                )
                            )
                            .apply(
                                RequestOptions().override(
                                    Target.SIZE_ORIGINAL,
                                    Target.SIZE_ORIGINAL
                                )
                            )
                            .transition(GenericTransitionOptions<Drawable>().also { it.dontTransition() })
                            .into(
                                stickerViewHolder.itemView.findViewById<AppCompatImageView>(R.id.imageView)
                            )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            try {
                // The badge is shown only when the item has paid == 1 and isPremium() returns
                // false; every other case hides it, which also clears it on a reused holder.
                if (items2[position].paid == 1 && !MyApplication.getInstance().isPremium()) {
                    stickerViewHolder.itemView.findViewById<AppCompatImageView>(R.id.premium_mark)
                        .setVisibility(View.VISIBLE)
                } else {
                    stickerViewHolder.itemView.findViewById<AppCompatImageView>(R.id.premium_mark)
                        .setVisibility(View.GONE)
                }
                // The row listener is created per bind with the current position.
                stickerViewHolder.itemView.setOnClickListener(DialogItemClickListener2(this, position))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The holders keep no view references; each bind looks its views up with findViewById.
     */
    inner class StickerViewHolder internal constructor(itemView: View?) :
        RecyclerView.ViewHolder(
            itemView!!
        ) {}

    inner class TextViewHolder internal constructor(itemView: View?) :
        RecyclerView.ViewHolder(itemView!!) {}

    inner class ColorViewHolder internal constructor(itemView: View?) :
        RecyclerView.ViewHolder(
            itemView!!
        ) {}
}
