/*
 * Binds StickersTable entries into sticker_item_grid rows on top of PaginatedAdapter, which
 * receives the activity, the list, null and the scroll-to-top button. Each row gets a background
 * colour from bgColor, and a premium badge when the sticker is paid and the user is not premium.
 * It also gets an image loaded with Glide from a local sticker file when one exists, or from the
 * item's path otherwise. Row taps go to a DialogItemClickListener4 built with this adapter and the
 * position.
 */
package app.adapters

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.data.FileStore
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.newdb.StickersTable

/**
 * activity!! is evaluated before the superclass constructor runs, so a null activity throws
 * NullPointerException when the adapter is created.
 */
class StickerAdapter(
    activity: Activity?,
    stringsList: ArrayList<StickersTable>,
    scrollTopButton: AppCompatImageView?

) : PaginatedAdapter<StickersTable>(activity!!, stringsList, null, scrollTopButton) {

    /**
     * Both the item count and binding read this list, the one passed to the constructor.
     */
    private var stickers: ArrayList<StickersTable> = ArrayList()

    init {
        this.activity = activity!!

        this.stickers = stringsList
    }

    override fun createViewHolder(itemView: View?, viewType: Int): RecyclerView.ViewHolder {
        return StickerViewHolder(itemView!!)
    }

    /**
     * Every item reports the same view type, the sticker_item_grid layout id, so all rows share
     * one holder type.
     */
    override fun getViewType(obj: StickersTable): Int {
        return R.layout.sticker_item_grid
    }

    override fun getItemCount(): Int {
        return stickers.size
    }

    override fun onBindViewHolder(baseViewHolder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (baseViewHolder is StickerViewHolder) {
                if (stickers[position].bgColor.isNotEmpty()) {
                    var bg = stickers[position].bgColor
                    // bgColor may come with or without a leading #; for example, "FF8800" becomes
                    // "#FF8800" before Color.parseColor. A value that parseColor rejects throws,
                    // and the catch then skips the badge, image and click listener for that row.
                    if (!bg.startsWith("#")) bg = "#$bg"
                    baseViewHolder.itemView.findViewById<ConstraintLayout>(R.id.stickerBgLayout)
                        .setBackgroundColor(Color.parseColor(bg))
                } else {
                    baseViewHolder.itemView.findViewById<ConstraintLayout>(R.id.stickerBgLayout)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                activity!!,
                                R.color.color_black_alpha_20
                            )
                        )
                }

                // The badge is set in both branches, so a reused row drops a badge left over from
                // a paid sticker.
                if (stickers[position].paid == 1 && !MyApplication.getApp()
                        .isPremium()
                ) {
                    baseViewHolder.itemView.findViewById<AppCompatImageView>(R.id.premium_icon)
                        .setVisibility(View.VISIBLE)
                } else {
                    baseViewHolder.itemView.findViewById<AppCompatImageView>(R.id.premium_icon)
                        .setVisibility(View.GONE)
                }

                val file = FileStore.findStickerFile(activity!!, stickers[position].name)

                // findStickerFile may return null or a file that is not on disk, and both cases
                // fall back to the remote path.
                if (file != null && file.exists()) {
                    // thumbnail(0.25f) first shows the same image at a quarter of its size.
                    // SIZE_ORIGINAL loads at the source's own dimensions rather than the view's,
                    // and dontTransition shows the result without a fade.
                    Glide.with(activity!!)
                        .load(file.absolutePath)
                        .thumbnail(0.25f)
                        .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                        .transition(GenericTransitionOptions<Drawable>().also { it.dontTransition() })
                        .into(
                            baseViewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_sticker)
                        )
                } else {
                    Glide.with(activity!!)
                        .load(stickers[position].path)
                        .thumbnail(0.25f)
                        .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                        .transition(GenericTransitionOptions<Drawable>().also { it.dontTransition() })
                        .into(
                            baseViewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_sticker)
                        )
                }


                baseViewHolder.itemView.setOnClickListener(DialogItemClickListener4(this, position))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
