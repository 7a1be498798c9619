/*
 * Handles the server reply for a page of templates in TemplatesFragment. The body is parsed into a
 * TemplateItem and, in state 1, compared with the last successful reply cached under "response_"
 * plus the fragment's index. A changed reply with a true status is cached and shown. A false
 * status turns off the loading flags and either shows the empty promotion view or hides it. An
 * unchanged reply calls showNoChanges. The pull-to-refresh spinner is stopped after every success
 * callback, and an error posts a ColorApplyRunnable two seconds later.
 */
package app.stickers

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.AppConstants
import app.listeners.ColorApplyRunnable
import com.talrivo.R
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.pojos.Data
import com.talrivo.pojos.TemplateItem
import com.talrivo.retrofit.RetrofitHelper

class TemplatesLoadCallback(val fragment: TemplatesFragment) : RetrofitHelper.ResponseCallback {
    override fun onSuccess(body: retrofit2.Response<okhttp3.ResponseBody>) {
        try {
            val data = body.body()
            if (data != null) {
                val result = data.string()
                val item =
                    AppConstants.utils.buildDefaultConfig().fromJson(result, TemplateItem::class.java)
                // Compare against the cached response to decide whether the list has changed
                val changes = run {
                    // Only state 1 uses the cache; any other state, or an empty cached string as
                    // on a first load, counts as changed.
                    if (fragment.state == 1) {
                        val str = fragment.userDataStore.getString("response_" + fragment.index)
                        if (str.length > 0) {
                            val preData =
                                AppConstants.utils.buildDefaultConfig()
                                    .fromJson(str, TemplateItem::class.java)
                            // previousCount is updated from the cache even when the reply turns
                            // out unchanged.
                            fragment.previousCount = preData.count
                            // Any difference in count means a change on the first pass. With equal
                            // counts, items are compared by updated_at in order. For example, 20
                            // against 20 items with the third timestamp different returns true at
                            // i = 2.
                            for (i in item.data.indices) {
                                if (item.count > fragment.previousCount) return@run true
                                else if (item.count < fragment.previousCount) return@run true
                                else if (!item.data[i].updated_at.equals(preData.data[i].updated_at)) return@run true
                            }
                            return@run false
                        }
                    }
                    return@run true
                }
                // counter and flagA are set from every parsed reply, changed or not; flagA is true
                // only when this page holds items.
                fragment.counter = item.count
                fragment.flagA = item.data.size > 0
                if (changes) {
                    if (item.status) {
                        if (fragment.state == 1) {
                            // Only a successful reply in state 1 is cached, so the next comparison
                            // runs against it.
                            fragment.userDataStore.putString("response_" + fragment.index, result)
                        }
                        val templates: ArrayList<Data> = item.data
                        fragment.showTemplates(templates)
                    } else {
                        // A false status stops the loading state. The empty message shows only
                        // when nothing is listed yet; otherwise the promotion layout is hidden.
                        if (fragment.adapter != null) fragment.adapter!!.isLoading = false
                        fragment.flagB = false
                        fragment.flagA = false
                        if (fragment.stringsList.size == 0) {
                            // The null check skips the view changes when the cached view lookup
                            // finds nothing.
                            if (fragment.findCachedViewById(R.id.llPromotions) != null) {
                                (fragment.findCachedViewById(R.id.llPromotions) as LinearLayout).visibility =
                                    View.VISIBLE
                                (fragment.findCachedViewById(R.id.txtEmptyMessage) as AppCompatTextView).text =
                                    fragment.getString(R.string.try_luck_now)
                            }
                        } else {
                            if (fragment.findCachedViewById(R.id.llPromotions) != null) {
                                (fragment.findCachedViewById(R.id.llPromotions) as LinearLayout).visibility =
                                    View.GONE
                            }
                        }
                    }
                } else {
                    fragment.showNoChanges()
                }
                // loading is cleared only when a body was present and nothing above threw.
                fragment.loading = false
                data.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This sits outside the try, so the spinner stops even when parsing fails or the body is
        // null.
        if (fragment.findCachedViewById(R.id.swipeContainer) != null
        ) {
            (fragment.findCachedViewById(R.id.swipeContainer) as SwipeRefreshLayout).isRefreshing =
                false
        }
    }

    override fun onError(errCode: Int) {
        try {
            // The Handler uses the calling thread's looper and runs the task after 2000 ms,
            // passing the error code and 2.
            Handler().postDelayed(
                ColorApplyRunnable(
                    fragment, errCode,
                    2
                ), 2000
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
