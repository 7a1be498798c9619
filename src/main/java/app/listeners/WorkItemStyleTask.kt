/*
 * Applies one stored content item's look to the workspace image view at holder.index, since
 * contentItems and imageViews share the same index. A non-empty colorName makes the view a solid
 * colour. An isGradient of 1 with a gradient name renders a drawable and syncs the gradient list.
 * Anything else shows the passed bitmap, mirrored on any flipped axes. A non-zero stored scale is
 * then applied around the view's centre in every case.
 */
package app.listeners

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.activities.WorkSpaceActivity
import app.util.BitmapUtils

class WorkItemStyleTask(val activity: WorkSpaceActivity, val holder: WorkSpaceActivity.Holder, val bitmap: Bitmap) : Runnable {

    override fun run() {
        // if is solid colour
        if (activity.contentItems[holder.index]!!.colorName.length > 0) {
            activity.imageViews[holder.index].setBgColor(activity.contentItems[holder.index]!!.colorCode)
            activity.imageViews[holder.index].colorName = activity.contentItems[holder.index]!!.colorName
        } else {
            // if is gradient colour
            if (activity.contentItems[holder.index]!!.isGradient == 1 && activity.contentItems[holder.index]!!.gradientResourceName.length > 0) {
                // The drawable is looked up by name, and getIdentifier returns 0 when no such
                // drawable exists. In that case the view is left unchanged, but the adapter sync
                // below still runs.
                val res = activity.resources
                val context = activity.getCurrentActivity()
                val resID = context.resources.getIdentifier(
                        activity.contentItems[holder.index]!!.gradientResourceName, "drawable", context.packageName)
                val resourceDrawable = if (resID == 0) null else ResourcesCompat.getDrawable(res, resID, null)
                if (resourceDrawable != null) {
                    // Clearing the colour and colorName stops the view counting as solid; the
                    // gradient is drawn at the view's current width and height, and originalBitmap
                    // is dropped.
                    activity.imageViews[holder.index].setBgColor(0)
                    activity.imageViews[holder.index].colorName = ""


                    val mainImageBitmap = BitmapUtils.drawableToBitmap(
                            resourceDrawable, activity.imageViews[holder.index].width, activity.imageViews[holder.index].height)


                    activity.imageViews[holder.index].setImageBitmap(mainImageBitmap)
                    activity.imageViews[holder.index].colorSeekbarEnable = false
                    activity.imageViews[holder.index].originalBitmap = null
                }

                // The list is synced to the view's gradientResourceName rather than the content
                // item's. The scroll is posted to the recycler's queue, and an index of -1 scrolls
                // to 0.
                if (activity.gradientAdapter != null) {
                    val i: kotlin.jvm.internal.Ref.IntRef = kotlin.jvm.internal.Ref.IntRef()
                    i.element = activity.gradientAdapter!!.selectGradient(activity.imageViews[holder.index].gradientResourceName)

                    val recycler = activity.findCachedViewById(R.id.gradientRecycler) as RecyclerView?
                    recycler?.post {
                        (activity.findCachedViewById(R.id.gradientRecycler) as RecyclerView).scrollToPosition(if (i.element != -1) i.element else 0)
                    }
                }
            } else {
                // if is image
                val imageView = activity.imageViews[holder.index]
                var displayBitmap = bitmap
                if (activity.contentItems[holder.index] != null &&
                        (activity.contentItems[holder.index]!!.flipX == 1 || activity.contentItems[holder.index]!!.flipY == 1)) {
                    // mirror the bitmap on the flipped axes
                    val matrix = Matrix()
                    // For example, flipX 1 with flipY 0 gives a scale of (-1, 1), a left-right
                    // mirror; createBitmap builds a new filtered bitmap and leaves the passed one
                    // unchanged.
                    matrix.preScale(
                            if (activity.contentItems[holder.index]!!.flipX == 1) -1f else 1f,
                            if (activity.contentItems[holder.index]!!.flipY == 1) -1f else 1f)
                    displayBitmap = Bitmap.createBitmap(displayBitmap, 0, 0, displayBitmap.width, displayBitmap.height, matrix, true)
                }
                imageView.setImageBitmap(displayBitmap)
            }
        }
        if (activity.contentItems[holder.index] != null) {
            // A scale of 0 counts as unset. The pivot uses integer halves, so a 401 by 300 view
            // scales about (200, 150).
            if (activity.contentItems[holder.index]!!.scale != 0f) {
                activity.imageViews[holder.index].applyScale(activity.contentItems[holder.index]!!.scale, activity.imageViews[holder.index].width / 2, activity.imageViews[holder.index].height / 2)
            }
        }
    }
}
