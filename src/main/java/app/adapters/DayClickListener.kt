package app.adapters

import android.view.View
import app.data.AppConstants

/** A day card of the celebrations grid: tells the adapter's listener which day was tapped. */
class DayClickListener(private val adapter: CelebrationAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Taps within a second of the last accepted click anywhere in the app are dropped, so one
        // quick double tap opens a day once.
        if (AppConstants.utils.isClickAllowed()) adapter.listener?.onItemClick(position)
    }
}
