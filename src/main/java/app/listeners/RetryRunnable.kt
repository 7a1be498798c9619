/*
 * Runnable with two modes, chosen by the constructor used. Mode 0 asks a SaveFavFragment in
 * MainActivity's pager for storage write permission. Mode 1 updates a StickerCategoryFragment's
 * empty-state lockbox when it has no categories and then clears its loading flag. In mode 1,
 * position 1000 also asks the StickersActivity host to schedule a load. In the other mode 1 case
 * the lockbox also gets a new image and two texts.
 */
package app.listeners

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.stickers.SaveFavFragment
import app.stickers.StickerCategoryFragment
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.activities.StickersActivity

/**
 * kind is 0 for the MainActivity constructor and 1 for the StickerCategoryFragment one; position
 * means a pager index in mode 0 and a marker value in mode 1.
 */
class RetryRunnable private constructor(
    val kind: Int,
    val position: Int,
    val target: Any
) : Runnable {

    // MainActivity上のインデックスを使う場合
    constructor(target: MainActivity, position: Int) : this(0, position, target)

    // StickerCategoryFragment内のインデックスを使う場合
    constructor(position: Int, target: StickerCategoryFragment) : this(1, position, target)

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                // The cast throws if the page at position is not a SaveFavFragment;
                // MainPageChangeListener checks this before posting.
                val fragment = activity.bottomPagerAdapter.fragmentList[position] as SaveFavFragment
                // The request is skipped if the fragment was hidden or detached during the delay.
                if (fragment.isVisible && fragment.isAdded) {
                    val hasPermission =
                        ContextCompat.checkSelfPermission(fragment.hostActivity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    val permissions = mutableListOf<String>()
                    if (!hasPermission) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                    if (permissions.isNotEmpty()) {
                        // Requesting through the fragment sends the result, with request code 99,
                        // to the fragment's own permission callback.
                        fragment.requestPermissions(permissions.toTypedArray(), 99)
                    }
                }
            }
            else -> {
                val fragment = target as StickerCategoryFragment
                // 1000 is compared literally; any other value takes the else branch.
                if (position == 1000) {
                    run {
                        // The view?. check makes sure the fragment's view exists before
                        // requireView, which would throw if it did not.
                        if (fragment.categories.isEmpty() && fragment.view?.findViewById<View>(R.id.res_0x7f0b032c_fragment_lock_lockbox_secondary) != null) {
                            fragment.requireView().findViewById<View>(R.id.res_0x7f0b032c_fragment_lock_lockbox_secondary).visibility = View.VISIBLE
                        }
                        // Without a host activity the load is not scheduled, but the lockbox
                        // update above still applies.
                        val host = fragment.hostActivity
                        if (host != null) {
                            (host as StickersActivity).scheduleLoad()
                        }
                    }
                } else {
                    // The lockbox is filled in only when there are no categories; otherwise the
                    // fragment's views stay as they are.
                    if (fragment.categories.isEmpty() && fragment.view?.findViewById<View>(R.id.res_0x7f0b032c_fragment_lock_lockbox_secondary) != null) {
                        fragment.requireView().findViewById<View>(R.id.res_0x7f0b032c_fragment_lock_lockbox_secondary).visibility = View.VISIBLE
                        fragment.requireView().findViewById<ImageView>(R.id.res_0x7f0b02a9_fragment_change_download_image).setImageDrawable(
                            fragment.requireActivity().getDrawable(R.drawable.ic_restore_from_trash_72_black_24dp)
                        )
                        fragment.requireView().findViewById<AppCompatTextView>(R.id.res_0x7f0b05cf_fragment_wizard_lock_wizard_description).text = fragment.getString(
                            R.string.res_0x7f110249_message_we_are_working_on_it
                        )
                        fragment.requireView().findViewById<AppCompatTextView>(R.id.res_0x7f0b057c_fragment_suggest_lockbox_suggest_description)
                            .text = fragment.getString(R.string.res_0x7f110283_reason_retired)
                    }
                }
                // isLoading is cleared in both branches, even when nothing was shown.
                fragment.isLoading = false
            }
        }
    }
}
