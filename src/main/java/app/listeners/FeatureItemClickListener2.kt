/*
 * Handles a tap on a template in FeatureDetailActivity's list. From the local copy, the network
 * state and the item's paid and lock flags, it decides whether to open the editor, start a
 * download, send the user to a purchase screen or ask in a dialog. It reads and writes state on
 * the activity: lastClickTime for debouncing and each item's adapterPosition. It also drives the
 * activity's downloader, FavoriteTask and dialog helpers. An outdated local copy is deleted first,
 * so the existence check that follows routes such a template to the download path.
 */
package app.listeners

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.FeatureDetailActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.activities.WorkSpaceActivity
import app.data.AppConstants
import app.data.FileStore
import java.io.File

class FeatureItemClickListener2(
    private val activity: FeatureDetailActivity
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Taps under 1000 ms after the last accepted one are dropped. For example, a tap at 5400
        // ms after one at 5000 ms returns here, while one at 6100 ms goes on and becomes the new
        // lastClickTime.
        if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000) return

        activity.lastClickTime = SystemClock.elapsedRealtime()

        // Validate position
        if (position == -1 || position >= activity.stringsList.size) return
        activity.getActivity()
        // Stores the list position on the item so FavoriteTask below can read it back through
        // adapterPosition.
        activity.stringsList[position].adapterPosition = position

        // A non-empty updated_at stored in the database that differs from the list item's
        // updated_at marks the local copy as outdated.
        val templateId = activity.stringsList[position].id.toString()
        val updatedAt = MyApplication.holder.instance!!
            .getDbHelper().getTemplateUpdatedAt(templateId)
        if (updatedAt.isNotEmpty() && updatedAt != activity.stringsList[position].updated_at
        ) {

            // Deletes the template's folder under the image directory, then its database row by
            // name, so imageExists below returns false and the template is downloaded again.
            val contentDir = FileStore.getImageDir(activity.getActivity())
            val templateRoot = File(contentDir, activity.stringsList[position].name)
            FileStore.deleteRecursive(templateRoot)

            MyApplication.holder.instance!!.getDbHelper()
                .deleteTemplate(activity.stringsList[position].name.toString())
        }

        // A template present on disk opens straight in WorkSpaceActivity, with the list item
        // passed as the "item" extra.
        if (FileStore.imageExists(activity.getActivity(), activity.stringsList[position])
        ) {
            activity.getActivity().startActivity(
                Intent(
                    activity.getActivity(),
                    WorkSpaceActivity::class.java
                ).putExtra("item", activity.stringsList[position])
            )

            val previewFile = FileStore
                .findPreviewFile(activity.getActivity(), activity.stringsList[position].name)
            // When the preview file is absent, FavoriteTask runs with isFavoriteAction false and
            // no view, but only while the network is up; the editor has been started either way.
            if (previewFile == null || !previewFile.exists()
            ) {
                if (AppConstants.utils.isNetworkAvailable(activity.getActivity())) {
                    activity.FavoriteTask(
                        activity = activity.getActivity(),
                        position = activity.stringsList[position].adapterPosition,
                        data = activity.stringsList[position],
                        isFavoriteAction = false,
                        view = null
                    ).execute()
                }
            }
        } else if (AppConstants.utils.isNetworkAvailable(activity.getActivity())) {
            // On the first run the template is downloaded directly, without the paid and lock
            // checks.
            if (MyApplication.holder.instance!!.isFirstRun) {
                activity.downloader!!.download(activity.stringsList[position])
                activity.showDownloadingDialog()
            } else {
                // A paid item opens SaleActivity when a sale is active and PlusActivity otherwise,
                // both tagged with the purchase source "Search_".
                if (activity.stringsList[position].paid == 1) {
                    if (MyApplication.holder.instance!!.hasActiveSale()) {
                        activity.getActivity().startActivity(
                            Intent(
                                activity.getActivity(),
                                SaleActivity::class.java
                            ).putExtra(AppConstants.purchaseSourceKey, "Search_")
                        )
                    } else {
                        activity.getActivity().startActivity(
                            Intent(
                                activity.getActivity(),
                                PlusActivity::class.java
                            ).putExtra(AppConstants.purchaseSourceKey, "Search_")
                        )
                    }
                } else if (activity.stringsList[position].lock == 1) {
                    // A locked item shows a confirmation dialog instead of downloading; any
                    // exception while building it is printed and the tap ends there.
                    try {
                        val builder = AlertDialog.Builder(activity.getActivity(), 2131951909)
                        val dialogView = activity.getActivity().layoutInflater
                            .inflate(2131558523, null)

                        (dialogView.findViewById<View>(R.id.tvTitleDialog) as AppCompatTextView)
                            .text = activity.resources.getString(2131886603)

                        (dialogView.findViewById<View>(R.id.tvMsgDialog) as AppCompatTextView)
                            .text = activity.resources.getString(2131886618)

                        dialogView.findViewById<TextView>(R.id.tvPositiveBtn)
                            .text = activity.resources.getString(2131886620)

                        dialogView.findViewById<TextView>(R.id.tvNegativeBtn)
                            .text = activity.resources.getString(2131886451)
                        builder.setView(dialogView)

                        val dialog = builder.create()

                        dialog.show()
                        // Made non-cancelable so it closes only through its two buttons. The
                        // negative one just dismisses it, and the positive one passes the dialog,
                        // activity and position to FeatureAlertClickListener.
                        dialog.setCancelable(false)

                        dialogView.findViewById<TextView>(R.id.tvNegativeBtn).setOnClickListener(
                            DismissDialogClickListener(dialog)
                        )
                        dialogView.findViewById<TextView>(R.id.tvPositiveBtn).setOnClickListener(
                            FeatureAlertClickListener(dialog, activity, position)
                        )
                    } catch (t: Exception) {
                        t.printStackTrace()
                    }
                } else {
                    // An item that is neither paid nor locked is downloaded, and the downloading
                    // dialog is shown.
                    activity.downloader!!.download(activity.stringsList[position])
                    activity.showDownloadingDialog()
                }
            }
        } else {
            // Without network and without a local copy, only the no-internet snackbar appears.
            activity.showNoInternetSnack()
        }
    }
}
