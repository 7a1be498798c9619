/*
 * Runnable with two modes, chosen by the constructor used. Mode 0 scrolls a workspace RecyclerView
 * to a position. Mode 1 shows a StickerListFragment's empty-state lockbox when it has no stickers
 * and then clears its loading flag. In mode 1, position 1000 also hides a layout in the
 * StickersActivity host and schedules a load; any other position fills in the lockbox image and
 * texts.
 */
package app.listeners

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.stickers.StickerListFragment
import com.talrivo.R
import com.talrivo.activities.StickersActivity
import com.talrivo.activities.WorkSpaceActivity

class WorkSpaceUiTask private constructor(
    val kind: Int,
    val position: Int,
    val target: Any
) : Runnable {

    /**
     * Putting the position first selects mode 1.
     */
    constructor(position: Int, target: StickerListFragment) : this(1, position, target)

    /**
     * Putting the activity first selects mode 0.
     */
    constructor(target: WorkSpaceActivity, position: Int) : this(0, position, target)

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as WorkSpaceActivity
                // The view is looked up by a literal resource id rather than an R constant.
                activity.findViewById<RecyclerView>(2131362771).scrollToPosition(position)
            }
            else -> {
                val fragment = target as StickerListFragment
                // 1000 is compared literally; the load is scheduled in this branch even when
                // stickers are present.
                if (position == 1000) {
                    // The view?. check makes sure the view exists before requireView, which would
                    // throw if it did not.
                    if (fragment.stickers.isEmpty() && fragment.view?.findViewById<View>(R.id.res_0x7f0b032c_fragment_lock_lockbox_secondary) != null) {
                        fragment.requireView().findViewById<View>(R.id.res_0x7f0b032c_fragment_lock_lockbox_secondary).visibility = View.VISIBLE
                        (fragment.hostActivity as StickersActivity).findViewById<ConstraintLayout>(2131362844).visibility = View.GONE
                    }
                    (fragment.hostActivity as StickersActivity).scheduleLoad()
                } else if (fragment.stickers.isEmpty() && fragment.view?.findViewById<View>(R.id.res_0x7f0b032c_fragment_lock_lockbox_secondary) != null) {
                    fragment.requireView().findViewById<View>(R.id.res_0x7f0b032c_fragment_lock_lockbox_secondary).visibility = View.VISIBLE
                    val image = fragment.requireView().findViewById<ImageView>(R.id.res_0x7f0b02a9_fragment_change_download_image)
                    // This branch uses the host activity's resources, where RetryRunnable uses
                    // requireActivity.
                    image.setImageDrawable(fragment.hostActivity!!.resources.getDrawable(R.drawable.ic_restore_from_trash_72_black_24dp))
                    fragment.requireView().findViewById<AppCompatTextView>(R.id.res_0x7f0b05cf_fragment_wizard_lock_wizard_description).text = fragment.getString(
                        R.string.res_0x7f110249_message_we_are_working_on_it
                    )
                    fragment.requireView().findViewById<AppCompatTextView>(R.id.res_0x7f0b057c_fragment_suggest_lockbox_suggest_description)
                        .text = fragment.getString(R.string.res_0x7f110283_reason_retired)
                }
                // isLoading is cleared in every mode 1 path.
                fragment.isLoading = false
            }
        }
    }
}
