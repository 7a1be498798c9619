/*
 * When the media screen's snackbar appears, this callback finds the _IMG_UNDO view inside the
 * snackbar's layout. It attaches an ImageViewClickListener with code 3 to that view, so the click
 * handler is set up each time the bar is shown.
 */
package gallery

import android.view.View
import app.listeners.ImageViewClickListener
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.talrivo.R
import com.talrivo.gallerymodule.MediaActivity

class SnackbarUndoListener(private val activity: MediaActivity) : BaseTransientBottomBar.BaseCallback<Snackbar>() {

    override fun onShown(transientBottomBar: Snackbar?) {
        // The snackbar must be non-null, and its layout must contain _IMG_UNDO, or these lines
        // throw.
        val snackbar=transientBottomBar!!
        val snackbarLayout = snackbar.view
        val undo = snackbarLayout.findViewById<View>(R.id._IMG_UNDO)
        undo.setOnClickListener(ImageViewClickListener(activity, 3))
    }


}
