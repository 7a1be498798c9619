package app.stickers

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.AppConstants
import com.talrivo.R
import com.talrivo.activities.StickersActivity

class RefreshListener(private val fragment: StickerCategoryFragment) :
    SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        val target = this

        try {
            // Check network availability
            if (AppConstants.utils.isNetworkAvailable(target.fragment.mActivity)) {
                // If data is not being edited, refresh categories
                if (!target.fragment.isDataEdited) {
                    target.fragment.state = 1
                    target.fragment.loadCachedCategories()
                }
            } else {
                // If no internet, stop refreshing and inform parent activity
                (target.fragment.findViewById(R.id.sticker_swipe_refresh) as SwipeRefreshLayout?)?.setRefreshing(false)
                (target.fragment.mActivity as StickersActivity).scheduleLoad()
            }
        } catch (e: Exception) {
            // Failures, including the StickersActivity cast, are printed and swallowed.
            e.printStackTrace()
        }
    }
}
