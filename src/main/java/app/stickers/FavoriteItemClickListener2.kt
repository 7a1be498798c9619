/*
 * Handles taps on the favourites grid, deciding whether a tapped favourite opens in the workspace,
 * leads to a purchase screen or unlock dialog, or starts a download. The listener debounces taps,
 * records the tapped position and parses that favourite's JSON into the fragment's
 * selectedTemplate. The shared state it uses lives on ContentFragment: timestamp, pendingId,
 * selectedTemplate and loader. The order matters: local files are purged first if the database's
 * updated_at differs, then a missing preview is fetched, and only then is local existence checked.
 * A purged template therefore falls through to the download, purchase or lock branches.
 */
package app.stickers

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import app.data.AppConstants
import app.data.FileStore
import app.listeners.MultiActionClickListener
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.pojos.Data
import java.io.File

class FavoriteItemClickListener2(private val fragment: ContentFragment) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Here fragment names this listener and pos names the ContentFragment it wraps.
        val fragment = this
        val pos = fragment.fragment
        // Taps within 1000 ms of the last accepted tap are dropped; e.g. after an accepted tap at
        // 5000 ms, one at 5800 is ignored and one at 6000 passes, and only accepted taps move the
        // timestamp.
        if ((SystemClock.elapsedRealtime() - pos.timestamp) < 1000){
            return
        }
        fragment.fragment.timestamp = SystemClock.elapsedRealtime()
        // pendingId is recorded before the hostActivity check, so it is set even when the fragment
        // has no host.
        pos.pendingId=position
        if (fragment.fragment.hostActivity != null) {
            var myApplication = MyApplication.holder
            pos.selectedTemplate = AppConstants.utils.buildDefaultConfig().fromJson(

                fragment.fragment.favourites[position].favJson, Data::class.java)

            // When parsing yields no template, the raw favourite entry is passed to the workspace
            // under "favoriteItem" instead of a parsed item.
            if (fragment.fragment.selectedTemplate == null) {
                val intent =
                    Intent(fragment.fragment.requireActivity(), WorkSpaceActivity::class.java)
                intent.putExtra("favoriteItem", fragment.fragment.favourites[position])
                fragment.fragment.requireActivity().startActivity(intent)
            } else {
                val isUpdated: String =
                    myApplication
                        .getInstance2()
                        .dbHelper.getTemplateUpdatedAt(fragment.fragment.selectedTemplate!!.id.toString())

                // An empty stored value means no local record; a different non-empty value means
                // the template changed, so its image folder and database row are removed, forcing
                // the re-fetch paths below.
                if (isUpdated.length > 0 && isUpdated != fragment.fragment.selectedTemplate!!.updated_at) {
                    FileStore.deleteRecursive(
                        File(FileStore.getImageDir(fragment.fragment.hostActivity!!), fragment.fragment.selectedTemplate!!.name)
                    )
                    myApplication.getInstance2().dbHelper.deleteTemplate(fragment.fragment.selectedTemplate!!.name)
                }

                val prevThumb: File? =
                    FileStore.findPreviewFile(
                        fragment.fragment.requireActivity(),
                        fragment.fragment.selectedTemplate!!.name
                    )
                // The preview is fetched in the background only when it is missing and the network
                // is up; this runs regardless of which branch follows.
                if (!(prevThumb != null && prevThumb.exists()) && AppConstants.utils.
                        isNetworkAvailable(fragment.fragment.requireActivity())) {
                    fragment.fragment.PreviewDownloadTask(fragment.fragment.requireActivity(), fragment.fragment.selectedTemplate!!).execute()
                }

                // Local images open the workspace directly, bypassing the paid and lock checks
                // below.
                if (FileStore.imageExists(fragment.fragment.requireActivity(), fragment.fragment.selectedTemplate!!)) {
                    val intent = Intent(
                        fragment.fragment.requireActivity(),
                        WorkSpaceActivity::class.java
                    )
                    intent.putExtra("item", fragment.fragment.selectedTemplate)
                    fragment.fragment.requireActivity().startActivity(intent)
                } else if (AppConstants.utils.isNetworkAvailable(fragment.fragment.requireActivity())) {
                    // Paid templates go to a purchase screen except on first run: SaleActivity
                    // while a sale is active, PlusActivity otherwise, both tagged with the
                    // "Favorite_" source.
                    if (!myApplication.getInstance2().isFirstRun && fragment.fragment.selectedTemplate!!.paid == 1) {

                        if (myApplication.getInstance2().hasActiveSale()) {
                            val intent = Intent(
                                fragment.fragment.requireActivity(),
                                SaleActivity::class.java
                            )
                            intent.putExtra(
                                AppConstants.purchaseSourceKey,
                                "Favorite_"
                            )

                            fragment.fragment.requireActivity().startActivity(intent)
                        } else {
                            val intent = Intent(fragment.fragment.requireActivity(), PlusActivity::class.java)
                            intent.putExtra(
                                AppConstants.purchaseSourceKey,
                                "Favorite_"
                            )

                            fragment.fragment.requireActivity().startActivity(intent)
                        }
                    } else if (!myApplication.getInstance2().isFirstRun && fragment.fragment.selectedTemplate!!.lock == 1) {
                        try {
                            val builder = AlertDialog.Builder(
                                fragment.fragment.requireActivity(), R.style.MyDialogTheme
                            )

                            val dialogView: View
                            val inflater =  fragment.fragment.requireActivity().layoutInflater
                            dialogView = inflater.inflate(R.layout.custom_alert_layout, null)

                            dialogView.findViewById<AppCompatTextView>(R.id.title).text = (fragment.fragment.resources.getString(R.string.unlock))
                            dialogView.findViewById<AppCompatTextView>(R.id.message).text = (fragment.fragment.resources.getString(R.string.this_template_requires))
                            dialogView.findViewById<TextView>(R.id.ok).text = (fragment.fragment.resources.getString(R.string.text_claim_now))
                            dialogView.findViewById<TextView>(R.id.negative).text = (fragment.fragment.resources.getString(R.string.ok))
                            builder.setView(dialogView)
                            val ad: AlertDialog = builder.create()
                            ad.show()
                            ad.setCancelable(false)
                            dialogView
                                .findViewById<View>(R.id.negative)
                                .setOnClickListener(MultiActionClickListener(ad, 2))
                            dialogView
                                .findViewById<View>(R.id.ok)
                                .setOnClickListener(AdUnlockClickListener(ad, fragment.fragment, position))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // Free or first-run templates download through the fragment's loader,
                        // which must be non-null here.
                        fragment.fragment.loader!!.download(fragment.fragment.selectedTemplate!!)
                       fragment.fragment.showDownloadMessage()
                    }
                } else {
                    // With no local copy and no network, only a MainActivity host schedules a
                    // no-internet check; any other host gets no feedback.
                    if (fragment.fragment.requireActivity() is MainActivity) {
                        (fragment.fragment.requireActivity() as MainActivity).scheduleNoInternetCheck()
                    }
                }
            }
        }
    }
}
