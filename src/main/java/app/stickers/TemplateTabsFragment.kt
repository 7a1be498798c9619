package app.stickers

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.data.AppConstants
import app.data.EditorState
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.pojos.CategoryItem
import com.talrivo.pojos.Data

/**
 * Template tabs: New, Hot and Random, then one tab per category of the cached category response,
 * each a TemplatesFragment in a ViewPager2 (R.id.viewPager) labelled in R.id.tabLayoutTemplates.
 */
open class TemplateTabsFragment : BaseFragment() {
    @JvmField
    var packAdapter: TemplatesPagerAdapter? = null
    val handler = Handler(Looper.getMainLooper())

    /** The create page's layout: R.id.tabLayoutTemplates, R.id.viewPager and the discount banner. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load is posted, so it runs after onViewCreated returns; onDestroyView drops it if
        // the view goes first.
        handler.post(DelayedLoadRunnable(this))
    }

    /** Builds the tabs once; the categories come from the response SplashActivity stored. */
    fun loadCategories() {
        // The posted load can run after the view is gone; nothing is built then.
        val root = view ?: return
        val adapter = TemplatesPagerAdapter(this)
        val titles = ArrayList<String>()
        // Pages 0 to 2 are New, Hot and Random, with no category. Titles are added in the same
        // order, so titles[i] labels fragments[i].
        for (index in 0..2) {
            adapter.fragments.add(TemplatesFragment.newInstance(index, null))
        }
        titles.add(getString(R.string.tab_new))
        titles.add(getString(R.string.tab_hot))
        titles.add(getString(R.string.tab_random))
        // A missing, empty or unreadable category response leaves only the three fixed tabs.
        try {
            val json: String? = storeUserData.getString(EditorState.STORE_CATEGORY_RESPONSE)
            if (!json.isNullOrEmpty()) {
                val categories = AppConstants.utils.buildDefaultConfig().fromJson(json, CategoryItem::class.java)
                for (category: Data in categories.data) {
                    // The index is the current page count, so the first category becomes tab 3.
                    adapter.fragments.add(TemplatesFragment.newInstance(adapter.fragments.size, category))
                    titles.add(category.name)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        packAdapter = adapter
        val pager = root.findViewById<ViewPager2>(R.id.viewPager)
        pager.adapter = adapter
        val tabs = root.findViewById<TabLayout>(R.id.tabLayoutTemplates)
        // Titles are looked up by position, so titles needs one entry for every page.
        TabLayoutMediator(tabs, pager) { tab, position -> tab.text = titles[position] }.attach()
        // The home screen's tag chips belong to the New tab only.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                (activity as? MainActivity)?.findCachedViewById(R.id.recyclerViewTagsList)?.visibility =
                    if (position == 0) View.VISIBLE else View.GONE
            }
        })
        applyTabFonts(tabs)
    }

    override fun onDestroyView() {
        // Drops a load that has not run yet, so it cannot build tabs for a destroyed view.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    class TemplatesPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        /** Each tab's current page; ImageViewClickListener reads the one shown. */
        val fragments: ArrayList<Fragment> = ArrayList()

        /** A new page each time, with the tab's arguments: ViewPager2 asks again for pages it has let go. */
        override fun createFragment(position: Int): Fragment {
            val page = TemplatesFragment()
            // Copies the arguments of the entry it replaces, so a page built again keeps its tab
            // index and category.
            page.arguments = Bundle(fragments[position].arguments)
            // The entry is replaced so fragments[position] is always the live page for that tab.
            fragments[position] = page
            return page
        }

        override fun getItemCount(): Int = fragments.size
    }
}
