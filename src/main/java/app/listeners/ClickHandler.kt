/*
 * Routes clicks from several screens through one listener, choosing the action by type and casting
 * target to what that type expects: 0 a ContentActivity, 1 a SearchActivity, 2 a
 * WorkSpaceActivity, and any other value an AlertDialog. A target that does not match its type
 * makes the cast throw a ClassCastException. Type 0 carries most of the logic. It drops a stale
 * local copy of the template and opens the template if it is already on disk. Otherwise, when
 * online, it downloads for premium users, sends paid templates to a sale or Plus screen, shows an
 * upsell dialog for locked ones, or downloads free ones.
 */
package app.listeners

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.ContentActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.pojos.SubPanelType
import app.data.AppConstants
import app.data.FileStore
import app.data.ShowViewOnStartListener
import java.io.File

class ClickHandler(val target: Any, val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> { // Opens the template, or offers, unlocks or downloads it first
                val a = target as ContentActivity
                // Nothing happens when isClickAllowed returns false or when the screen has no
                // template data.
                if (AppConstants.utils.isClickAllowed()) {
                    if (a.data != null) {
                        // The stored updated_at is compared with the template's own. A non-empty
                        // mismatch means the stored copy belongs to an older version, so its image
                        // folder and database row are removed before the existence check below. An
                        // empty value leaves the files untouched.
                        val updatedAt = MyApplication.instance.dbHelper.getTemplateUpdatedAt(a.data!!.id.toString())
                        if (updatedAt.isNotEmpty() && updatedAt != a.data!!.updated_at) {
                            FileStore.deleteRecursive(File(FileStore.getImageDir(a.activity), a.data!!.name))
                            MyApplication.instance.dbHelper.deleteTemplate(a.data!!.name.toString())
                        }
                        // A template already on disk opens directly in WorkSpaceActivity and this
                        // screen finishes, with no network needed.
                        if (FileStore.imageExists(a.activity,a.data!!)) {
                            a.activity.startActivity(Intent(a.activity, WorkSpaceActivity::class.java).putExtra("item",
                                a.data))
                            a.finish()
                        } else if (AppConstants.utils.isNetworkAvailable(a.activity)) {
                            // Premium users download every template, whatever its paid or lock
                            // flags.
                            if (MyApplication.instance.isPremium()) {
                                a.downloadProgressDialog.show(a.activity, a.getString(R.string.download_template1))
                                a.downloader!!.download(a.data!!)
                                // The download button stays hidden while this download runs.
                                a.findViewById<View>(R.id.action_download_wrapper).visibility = View.INVISIBLE
                            } else {
                                // For non-premium users, paid is checked before lock. When paid is
                                // 1, SaleActivity opens if a sale is active and PlusActivity opens
                                // otherwise, and nothing is downloaded.
                                if (a.data!!.paid == 1) {
                                    if (MyApplication.instance.hasActiveSale()) {
                                        a.activity.startActivity(Intent(a.activity, SaleActivity::class.java))
                                    } else {
                                        a.activity.startActivity(Intent(a.activity, PlusActivity::class.java))
                                    }
                                }
                                else if (a.data!!.lock == 1) {
                                    try {
                                        // Builds the locked-template dialog from
                                        // dialog_pop_watch_ad. Any failure while inflating or
                                        // showing it is caught and only printed.
                                        val builder = AlertDialog.Builder(a.activity,R.style.MyAlertDialogTheme)
                                        val inflater = a.activity.layoutInflater
                                        @SuppressLint("InflateParams") val dialogView = inflater.inflate(R.layout.dialog_pop_watch_ad, null)
                                        dialogView.findViewById<AppCompatTextView>(R.id.txtV_reward_title).text = a.resources.getString(R.string.task_completed)
                                        dialogView.findViewById<AppCompatTextView>(R.id.txtV_msg).text = a.resources.getString(R.string.unlock_text)
                                        dialogView.findViewById<TextView>(R.id.txtV_positive_btn_text).text = a.resources.getString(R.string.go_premium)
                                        dialogView.findViewById<TextView>(R.id.txtV_negative_btn_text).text = a.resources.getString(R.string.cancel)
                                        builder.setView(dialogView)
                                        val dialog = builder.create()
                                        dialog.show()
                                        // The dialog is not cancelable, so only its buttons react.
                                        // The positive button starts PlusActivity but leaves the
                                        // dialog open.
                                        dialog.setCancelable(false)
                                        dialogView.findViewById<TextView>(R.id.txtV_negative_btn_text)
                                            .setOnClickListener { dialog.dismiss() }
                                        dialogView.findViewById<TextView>(R.id.txtV_positive_btn_text).setOnClickListener {
                                            a.activity.startActivity(Intent(a.activity, PlusActivity::class.java))
                                        }
                                    } catch (e1: Exception) {
                                        e1.printStackTrace()
                                    }
                                }
                                else {
                                    a.downloadProgressDialog.show(a.activity, a.getString(R.string.download_template1))
                                    a.downloader!!.download(a.data!!)
                                    a.findViewById<View>(R.id.action_download_wrapper).visibility = View.INVISIBLE
                                }
                            }
                        } else {
                            // Reached when the template is not on disk and there is no network.
                            AppConstants.utils.showSnackbar(a.findViewById<CoordinatorLayout>(R.id.layoutRootContent), a.getString(R.string.no_internet))
                        }
                    }
                }
            }
            1 -> { // Hides the keyboard and closes the search
                val a = target as SearchActivity
                // Hides the keyboard through the close icon's view before finishing the search
                // screen.
                AppConstants.utils.hideKeyboard(a.activity, a.findViewById<AppCompatImageView>(R.id.imageViewSearchTagClose))
                a.finish()
            }
            2 -> { // Shows the opacity options and selects the opacity tab
                val a = target as WorkSpaceActivity
                a.findViewById<RecyclerView>(R.id.layers_list).visibility = View.GONE
                a.switchSubPanel(SubPanelType.OPACITY)
                val layout = a.findViewById<ConstraintLayout>(R.id.layoutOpacityOption)
                // The slide-up runs only when the panel is hidden, so clicking again while it is
                // visible does not replay the animation.
                if (layout.visibility == View.GONE || layout.visibility == View.INVISIBLE) {
                    layout.isEnabled = true
                    layout.isClickable = true
                    layout.isFocusable = true
                    val animation = AnimationUtils.loadAnimation(a.activity, R.anim.slide_up)
                    animation.setAnimationListener(ShowViewOnStartListener(layout))
                    layout.startAnimation(animation)
                }
                // Moves the selected state from the adjust tab to the opacity tab, on both the
                // icons and the labels.
                a.findViewById<AppCompatImageView>(R.id.tab_adjust).isSelected = false
                a.findViewById<AppCompatTextView>(R.id.txtV_adjust).isSelected = false
                a.findViewById<AppCompatImageView>(R.id.tab_opacity).isSelected = true
                a.findViewById<AppCompatTextView>(R.id.txtV_opacity).isSelected = true
            }
            else -> { // Dismisses the alert dialog
                (target as AlertDialog).dismiss()
            }
        }
    }
}
