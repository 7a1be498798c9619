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
import e3.f_2
import o2.e_2

class ReminderLayoutListener(
    private val activity: ReminderTemplateActivity
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removes itself first, so the refresh and preview load run on the first layout pass only.
        activity.findViewById<ConstraintLayout>(R.id.topWrap).viewTreeObserver.removeOnGlobalLayoutListener(this)

        RetrofitHelper().update(
            MyApplication.holder.instance!!.getDbHelper().getEntry(ImageFiles.folderName)
        )

        // The preview is decoded as ARGB_8888 for full colour depth. Int.MIN_VALUE for both sizes
        // is Glide's value for the original image size.
        Glide.c(activity.getActivity()).d(activity.getActivity()).o(activity.previewImage)
            .a(f_2().y(true).g(e_2.b)
                .n(DecodeFormat.PREFER_ARGB_8888).q(Int.MIN_VALUE, Int.MIN_VALUE)
            )
            .L(activity.findViewById<AppCompatImageView>(R.id.thumbnail))
    }
}
