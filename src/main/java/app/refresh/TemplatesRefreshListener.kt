package app.refresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.AppConstants
import com.talrivo.R
import com.talrivo.fragments.TemplatesFragment

/**
 * Pull-to-refresh of a template tab: online, the list starts again from page 1; offline the
 * spinner stops and the offline state shows.
 */
class TemplatesRefreshListener(val fragment: TemplatesFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        try {
            if (AppConstants.utils.isNetworkAvailable(fragment.activity)) {
                // The page is reset first, so the reload starts from page 1 rather than from the
                // last page loaded.
                fragment.page = 1
                fragment.refreshTemplates()
            } else {
                (fragment.findCachedViewById(R.id.swipeContainer) as SwipeRefreshLayout?)?.isRefreshing = false
                fragment.showOfflineState()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
