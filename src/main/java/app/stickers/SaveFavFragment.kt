package app.stickers

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.talrivo.R
import com.talrivo.fragments.SavedFragment

/**
 * The home screen's user page: saved works, favourites and reminders in an inner ViewPager2
 * (R.id.pager), whose tabs MainActivity.setupTabLayout labels in the app bar.
 */
class SaveFavFragment : BaseFragment() {
    var pagerAdapter: UserPagerAdapter? = null
    /**
     * Cleared in onDestroyView, so views of a destroyed layout are not returned after the view is
     * recreated.
     */
    private val viewCache = HashMap<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_save_fav, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilt with every view, so the page fragments are new instances each time.
        pagerAdapter = UserPagerAdapter(this)
        // The order fixes the page index: 0 saved works, 1 favourites, 2 reminders.
        pagerAdapter!!.fragments.add(SavedFragment())
        pagerAdapter!!.fragments.add(ContentFragment())
        pagerAdapter!!.fragments.add(ResourceIds())
        val pager = findCachedViewById(R.id.pager) as ViewPager2
        pager.adapter = pagerAdapter
        // With three pages, a limit of 2 keeps every page created while the pager is shown.
        pager.offscreenPageLimit = 2
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Every page change refreshes the page that is now shown.
                refreshCurrentPage()
            }
        })
    }

    /** Returns null while the fragment has no view. */
    fun findCachedViewById(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = view?.findViewById(id)
            // A missing view is not cached, so a later lookup tries again.
            if (v != null) viewCache[id] = v
        }
        return v
    }

    /** Brings the shown page up to date: the saved list, the favourites or the app bar. */
    fun refreshCurrentPage() {
        try {
            val pager = findCachedViewById(R.id.pager) as ViewPager2? ?: return
            val adapter = pagerAdapter ?: return
            // The current item indexes fragments directly. The reminders page has no refresh here.
            when (val fragment = adapter.fragments[pager.currentItem]) {
                is SavedFragment -> if (fragment.view != null) fragment.updateAppBarElevation()
                is ContentFragment -> if (fragment.view != null) fragment.refreshFavourites()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Storage permission asked by RetryRunnable with code 99: the saved list loads once granted. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first permission's result is checked.
        if (requestCode == 99 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Index 0 is the saved works page, set by the add order in onViewCreated. Pages
            // without a view are skipped.
            val saved = pagerAdapter?.fragments?.get(0)
            if (saved is SavedFragment && saved.view != null) saved.loadFiles(false)
        }
    }

    override fun onDestroyView() {
        viewCache.clear()
        super.onDestroyView()
    }

    class UserPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        val fragments: ArrayList<Fragment> = ArrayList()

        /**
         * Returns the prepared instance rather than creating one, so its position matches the
         * order in fragments.
         */
        override fun createFragment(position: Int): Fragment = fragments[position]

        override fun getItemCount(): Int = fragments.size
    }
}
