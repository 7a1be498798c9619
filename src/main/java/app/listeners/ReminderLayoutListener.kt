/*
 * Runs one-time setup for ReminderTemplateActivity once the template layout has been laid out. It
 * calls RetrofitHelper's view with the server id stored for ImageFiles.listId, then loads the
 * activity's previewImage into imgPreview.
 */
package app.listeners

import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.ReminderTemplateActivity
import com.talrivo.retrofit.RetrofitHelper
import app.data.ImageFiles
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ReminderLayoutListener(
    private val activity: ReminderTemplateActivity
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Unregisters itself first so later layout passes repeat neither the request nor the image
        // load.
        activity.findViewById<ConstraintLayout>(R.id.layoutTemplate).viewTreeObserver.removeOnGlobalLayoutListener(this)

        RetrofitHelper().view(
            MyApplication.holder.instance!!.getDbHelper().getServerId(ImageFiles.listId)
        )

        // Loads previewImage with no memory or disk caching, decoded as ARGB_8888, at Glide's
        // original-size value Int.MIN_VALUE rather than scaled to the view.
        Glide.with(activity.getActivity()).load(activity.previewImage)
            .apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .format(DecodeFormat.PREFER_ARGB_8888).override(Int.MIN_VALUE, Int.MIN_VALUE)
            )
            .into(activity.findViewById<AppCompatImageView>(R.id.imgPreview))
    }
}
