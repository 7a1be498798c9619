/*
 * Handles a tap on a search result. The item opens in the workspace when its images are already on
 * disk; otherwise, with a network, it is sent by premium, paid and lock state to a purchase
 * screen, an unlock dialog or a download. All state lives on the owning SearchActivity:
 * stringsList supplies the tapped item, lastClickTime throttles taps, and downloader and
 * DownloadTask fetch files. Before the disk check, the stored updated_at is compared with the
 * item's, so a stale local copy is removed first and the item falls through to the network
 * branches.
 */
package app.listeners

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import app.data.AppConstants
import app.data.FileStore
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.activities.WorkSpaceActivity
import java.io.File

class SearchItemClickListener(val activity: SearchActivity) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Taps within 1000 ms of the last accepted one are dropped, and only accepted taps move
        // the timestamp, so rapid tapping cannot extend the lockout; e.g. with the last tap at
        // 5000, a tap at 5600 is ignored and one at 6000 is accepted.
        if ((SystemClock.elapsedRealtime() - activity.lastClickTime) < 1000) return
        activity.lastClickTime = SystemClock.elapsedRealtime()
        // Rejects position -1 and any index past the end of stringsList before any list access
        // below.
        if (position == -1 || (position >= activity.stringsList.size)) return
        activity.getActivityContext()
        // The tapped position is stored on the item so the DownloadTask call below can read it
        // back from the item.
        activity.stringsList[position]!!.adapterPosition = position
        val app: MyApplication = MyApplication.getInstance()
        // The lookup is keyed by the item's id as text, and a result of length 0 skips the
        // deletion below.
        val updatedAtPreview: String = app.getDatabase().getTemplateUpdatedAt(activity.stringsList[position].id.toString())
        // a stored template whose server copy changed is deleted so it gets downloaded again
        if (updatedAtPreview.length > 0
            && updatedAtPreview != activity.stringsList[position].updated_at
        ) {
            // The folder under the image directory and the database row are both addressed by the
            // item's name, while the lookup above used its id.
            FileStore
            .deleteRecursive(File(FileStore.getImageDir(activity.getActivityContext()), activity.stringsList[position].name))
            app.getDatabase().deleteTemplate(activity.stringsList[position].name.toString())
        }
        // This check runs after the possible deletion, so a stale template is no longer found here
        // and goes on to the network branches.
        if (FileStore.imageExists(activity.getActivityContext(),  activity.stringsList[position])) {
            activity.getActivityContext().startActivity(
                Intent(activity.getActivityContext(), WorkSpaceActivity::class.java).putExtra("item", activity.stringsList[position])
            )
            // The workspace is opened first; a missing preview is then fetched in the background
            // only with a network, and offline the workspace still opens with no fetch.
            val file: File? = FileStore.findPreviewFile(activity.getActivityContext(), activity.stringsList[position].name)
            if ((file == null || !file.exists())
                && AppConstants.isNetworkAvailable(activity.getActivityContext())
            ) {
                activity.DownloadTask(
                    activity.getActivityContext(),
                    activity.stringsList[position]!!.adapterPosition,
                    activity.stringsList[position],
                    false,
                    null
                )
                    .execute()
            }
        } else if (AppConstants.isNetworkAvailable(activity.getActivityContext())) {
            // Premium users skip every paid and lock check and go straight to the download.
            if (!app.isPremium()) {
                // Paid items send non-premium users to the sale screen while a sale is active and
                // to the plus screen otherwise, both tagged with the same purchase source value.
                if (activity.stringsList[position].paid == 1) {
                    if (app.hasActiveSale()) {
                        val intent: Intent = Intent(activity.getActivityContext(), SaleActivity::class.java)
                        intent.putExtra(AppConstants.purchaseSourceKey, "Search_")
                        activity.getActivityContext().startActivity(intent)
                    } else {
                        val intent: Intent = Intent(activity.getActivityContext(), PlusActivity::class.java)
                        intent.putExtra(AppConstants.purchaseSourceKey, "Search_")
                        activity.getActivityContext().startActivity(intent)
                    }
                } else if (activity.stringsList[position].lock == 1) {
                    try {
                        val builder: AlertDialog.Builder = AlertDialog.Builder(activity.getActivityContext(), R.style.AlertDialogThemePickColor)
                        val view: View = activity.getActivityContext().getLayoutInflater().inflate(R.layout.purchase_dialog, null)
                        val tvTitle: AppCompatTextView = view.findViewById<View>(R.id.tv_title) as AppCompatTextView
                        tvTitle.setText(activity.getResources().getString(R.string.purchase_screen_title))
                        val tvText: AppCompatTextView = view.findViewById<View>(R.id.tv_text) as AppCompatTextView
                        tvText.setText(activity.getResources().getString(R.string.purchase_screen_description))
                        val tvUnlock: TextView = view.findViewById(R.id.tv_unlock)
                        tvUnlock.setText(activity.getResources().getString(R.string.purchase_screen_ad_description))
                        val tvCancel: TextView = view.findViewById(R.id.btn_cancel)
                        tvCancel.setText(activity.getResources().getString(R.string.cancel))
                        builder.setView(view)
                        val dialog: AlertDialog = builder.create()
                        dialog.show()
                        // With cancelable set to false, back presses and outside taps do not
                        // dismiss the dialog, so only its two buttons act on it.
                        dialog.setCancelable(false)
                        tvCancel.setOnClickListener(ClickHandler(dialog, 3))
                        tvUnlock.setOnClickListener(SearchAdClickListener(dialog, activity, position))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Free, unlocked items download at once; downloader must be non-null here or
                    // the !! throws.
                    activity.downloader!!.download(activity.stringsList[position])
                    activity.onDownloadStarted()
                }
            } else {
                activity.downloader!!.download(activity.stringsList[position])
                activity.onDownloadStarted()
            }
        } else {
            // Reached only when the template is not on disk and no network is available.
            activity.showNoInternetDialog()
        }
    }
}
