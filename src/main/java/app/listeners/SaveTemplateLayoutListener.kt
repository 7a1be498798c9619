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

    /**
     * The listener removes itself first, so the server call and image load happen once rather than
     * on every later layout pass.
     */
    override fun onGlobalLayout() {
        (activity.findViewById<View>(R.id._RL) as ConstraintLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
        val retrofitHelper = RetrofitHelper()
        retrofitHelper.callApi(MyApplication.instance.databaseHelper.getServerId(ImageFiles.folderName))


        // Loads imagePath into _IMGV_BG_PAGE only after the layout has completed.
        Glide.c(activity.activity).d(activity.activity)
            .o(activity.imagePath)
            .a(
                e3.f_2().y(true)
                    .g(o2.e_2.b)
                    .n(DecodeFormat.PREFER_ARGB_8888)
                    .q(
                        Int.MIN_VALUE,
                        Int.MIN_VALUE
                    )
            )
            .L((activity.findViewById<View>(R.id._IMGV_BG_PAGE) as AppCompatImageView))
    }

}
