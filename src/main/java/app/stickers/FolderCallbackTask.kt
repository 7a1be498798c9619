/*
 * Runs one deferred action chosen by type on an untyped target. Type 0 reloads months on a
 * DaysFragment. Type 1 shows the no-internet view of a StickerCategoryFragment that has no
 * categories. Type 2 sets a FolderListFragment's callbackMode and shows a snackbar, and any other
 * type clears an ObjImageView's bitmap. A null target does nothing, but a non-null target of the
 * wrong class for its type throws ClassCastException.
 */
package app.stickers

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.gallery.FolderListFragment
import app.imageedit.ObjImageView
import app.utils.SnackbarHelper
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.StickersActivity
import com.talrivo.fragments.DaysFragment

class FolderCallbackTask(private val target: Any?, private val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                (target as DaysFragment?)?.loadMonths(false)
            }
            1 -> {
                val target = target as StickerCategoryFragment?
                target?.let {
                    // Acts only when no categories are loaded and the no_internet view exists; it
                    // then also hides the activity's snackBarNoInternet, which requires the host
                    // to be a StickersActivity.
                    if (it.categories.size == 0) {
                        if (it.view?.findViewById<View>(R.id.no_internet) != null) {
                            it.view?.findViewById<View>(R.id.no_internet)
                                ?.setVisibility(View.VISIBLE)
                            ((it.hostActivity as StickersActivity).findCachedViewById(
                                R.id.snackBarNoInternet
                            ) as ConstraintLayout).setVisibility(View.GONE)
                        }
                    }
                }
            }
            2 -> {
                val target = target as FolderListFragment?
                target?.let {
                    // callbackMode is set to 2 before the snackbar is anchored to the
                    // new_folder_round view, which may be null.
                    it.callbackMode = 2
                    val view = it.findCachedView(R.id.new_folder_round) as AppCompatTextView?
                    SnackbarHelper.show(MyApplication.holder.getInstance2().context, R.string.canot_folder_create_changes, view)
                }
            }
            else -> {
                (target as ObjImageView?)?.setImageBitmap(null)
            }
        }
    }
}
