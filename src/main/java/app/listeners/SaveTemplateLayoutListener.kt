/*
 * Runs its work once, on the first global layout of the save-template screen. It unregisters
 * itself from the _RL layout's view tree observer. It then starts a zip download through
 * RetrofitHelper for the server id stored under ImageFiles.listId. Finally it loads the activity's
 * imagePath into the background image view.
 */
package app.listeners

import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.data.ImageFiles
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.SaveTemplateActivity
import com.talrivo.retrofit.RetrofitHelper

class SaveTemplateLayoutListener(private val activity: SaveTemplateActivity) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        (activity.findViewById<View>(R.id._RL) as ConstraintLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
        val retrofitHelper = RetrofitHelper()
        retrofitHelper.downloadZip(MyApplication.instance.databaseHelper().getServerId(ImageFiles.listId))


        // Glide skips both the memory and disk caches and decodes as ARGB_8888. The Int.MIN_VALUE
        // override is Glide's original-size value, so the file at imagePath is read and shown at
        // full resolution on every load.
        Glide.with(activity.activity)
            .load(activity.imagePath)
            .apply(
                com.bumptech.glide.request.RequestOptions().skipMemoryCache(true)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(
                        Int.MIN_VALUE,
                        Int.MIN_VALUE
                    )
            )
            .into((activity.findViewById<View>(R.id._IMGV_BG_PAGE) as AppCompatImageView))
    }

}
