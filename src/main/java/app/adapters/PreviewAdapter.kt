/*
 * Shows DataBean items as titled preview tiles with a lock or premium badge, binding only
 * ItemViewHolder rows while rows of type TYPE_ONE get an unbound SecondaryViewHolder. Each tile's
 * image comes from a locally stored sticker file when FileStore finds one, otherwise from the
 * item's preview_image path with a 128px thumbnail. updateLockState then decides the badge from
 * premium status, a per-sticker flag read through navHelper, and the item's paid and lock values,
 * and attaches the row click listener.
 */
package app.adapters

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.GenericTransitionOptions
import android.graphics.drawable.Drawable
import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.data.EditorState
import app.data.FileStore
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.DataBean

/**
 * Arguments go to PaginatedAdapter with activity forced non-null, so a null activity throws at
 * construction.
 */
class PreviewAdapter(
    activity: Activity?,
    var items3: ArrayList<DataBean>,
    recyclerView: RecyclerView,
    style2v: AppCompatImageView?
) : PaginatedAdapter<DataBean>(activity!!, items3, recyclerView, style2v) {

    init {
        ArrayList<Any>()
        this.activity = activity!!
        // updateLockState reads navHelper with !!, so it relies on this assignment happening
        // before any bind.
        navHelper = androidx.navigation.NavDeepLinkRequest(activity)
    }

    /**
     * color_item rows get SecondaryViewHolder; every other view type, including
     * activity_video_player, gets ItemViewHolder.
     */
    override fun createViewHolder(view: View?, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.color_item -> SecondaryViewHolder(view)
            else -> ItemViewHolder(view)
        }
    }

    /**
     * Any exception during binding is caught and printed, leaving that row partly bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is ItemViewHolder) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = items3[position].name
                // The badge is hidden first so a reused holder starts clean; updateLockState makes
                // the final choice.
                holder.itemView.findViewById<AppCompatImageView>(R.id.premiumIc).visibility = View.GONE

                // A locally stored sticker file with the item's name is preferred over the remote
                // preview.
                val file = FileStore.findStickerFile(activity!!, items3[position].name)
                if (file != null && file.exists()) {
                    Glide.with(activity!!)
                        .load(file.absolutePath)
                        .dontAnimate()
                        .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                        .transition(GenericTransitionOptions<Drawable>().also { it.dontTransition() })
                        .into(holder.itemView.findViewById<AppCompatImageView>(R.id.image))
                } else {
                    // The main path is folder_path plus webp, or plus name when webp is null or
                    // empty; the thumbnail is folder_path + "128px/" + name, and dontAnimate plus
                    // dontTransition show the image without animation.
                    Glide.with(activity!!)
                        .load(
                            if (items3[position].preview_image != null
                                && items3[position].preview_image!!.folder_path != null
                            ) items3[position].preview_image!!.folder_path + (if (items3[position].preview_image!!.webp == null || items3[position].preview_image!!.webp!!.isEmpty()
                            ) "" + items3[position].preview_image!!.name else items3[position].preview_image!!.webp) else null
                        )
                        .dontAnimate()
                        .thumbnail(
                            Glide.with(activity!!).load(
                                if (items3[position].preview_image != null) items3[position].preview_image!!.folder_path + "128px/" + items3[position].preview_image!!
                                    .name else ""
                            ).dontAnimate()
                        )
                        .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                        .transition(GenericTransitionOptions<Drawable>().also { it.dontTransition() })
                        .into(holder.itemView.findViewById<AppCompatImageView>(R.id.image))
                }
                // Must run after the title and image are set, since it also installs the click
                // listener.
                updateLockState(holder.itemView, position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Public so a caller can refresh one row's badge and listener after the lock state changes,
     * given the row's view and position.
     */
    fun updateLockState(itemView: View, position: Int) {
        try {
            // Builds the flag key from the name, for example "Party Hat" becomes
            // "sticker_party_hat".
            val stickerName = ("sticker_" + items3[position].name.toLowerCase().replace(
                " ", "_", false
            ))
            // Conditions are checked in order, so premium status hides the badge even for paid or
            // locked items, and paid == 1 wins over lock == 1.
            if (MyApplication.getInstance().isPremium()) {
                itemView.findViewById<AppCompatImageView>(R.id.premiumIc).visibility =  View.GONE
            } else if (navHelper!!.getBoolean(stickerName)) {
                itemView.findViewById<AppCompatImageView>(R.id.premiumIc).visibility =  View.GONE
            } else if (items3[position].paid == 1) {
                itemView.findViewById<AppCompatImageView>(R.id.premiumIc).visibility =  View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.premiumIc).setImageResource(2131231232)
            } else if (items3[position].lock == 1) {
                itemView.findViewById<AppCompatImageView>(R.id.premiumIc).visibility =  View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.premiumIc).setImageResource(2131231183)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.premiumIc).visibility =  View.GONE
            }
            // If any earlier line throws, for example when navHelper is null, the catch skips
            // installing this listener.
            itemView.setOnClickListener(DialogItemClickListener3(this, position))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The returned layout id is the view type that createViewHolder matches; only TYPE_ONE maps to
     * color_item.
     */
    override fun getViewType(obj: DataBean): Int {
        return when (obj.viewType) {
            EditorState.TYPE_ONE -> R.layout.color_item
            else -> R.layout.activity_video_player
        }
    }

    override fun getItemCount(): Int = items3.size

    inner class ItemViewHolder internal constructor(itemView: View?) :
        RecyclerView.ViewHolder(
            itemView!!
        ) {}

    inner class SecondaryViewHolder internal constructor(itemView: View?) :
        RecyclerView.ViewHolder(
            itemView!!
        ) {}
}
