/*
 * Shows two pages in a ViewPager2 inside StickersActivity: StickerCategoryFragment at index 0 and
 * StickersFragment at index 1. TabLayoutMediator links the pager to the activity's TabLayout, and
 * the tab texts are set after attach. When a page is selected, the fragment at that index updates
 * its bar elevation. The page callback is registered in onViewCreated and removed in
 * onDestroyView.
 */
package app.stickers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talrivo.R
import com.talrivo.activities.StickersActivity

class StickerTabsFragment : BaseFragment() {
    /**
     * onPageSelected reads this. If setup threw before it was assigned, that read throws too, and
     * the exception is only printed.
     */
    private lateinit var topPagerAdapter: TopPagerAdapter
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            topPagerAdapter = TopPagerAdapter(activity as AppCompatActivity)
            val stickerCategoryFragment = StickerCategoryFragment()
            // The order of adds fixes the page index: 0 is StickerCategoryFragment and 1 is
            // StickersFragment. onPageSelected casts by these indices, so reordering
            // makes the cast throw, and that exception is only printed.
            topPagerAdapter.fragments.add(stickerCategoryFragment)
            val stickersFragment = StickersFragment()
            topPagerAdapter.fragments.add(stickersFragment)
            requireView().findViewById<ViewPager2>(R.id.pager).adapter = topPagerAdapter

            // With two pages, a limit of 2 keeps the page that is not shown created alongside the
            // current one.
            requireView().findViewById<ViewPager2>(R.id.pager)
                .setOffscreenPageLimit(2)
            requireView().findViewById<ViewPager2>(R.id.pager)
                .orientation = ViewPager2.ORIENTATION_HORIZONTAL
            // The tab configuration lambda is empty, so tabs get their texts only from the lines
            // below.
            TabLayoutMediator(
                (activity as StickersActivity).findViewById(R.id.tabLayoutStickerCategory),
                requireView().findViewById(R.id.pager)
            ) { tab, position -> }.attach()
            requireView().findViewById<ViewPager2>(R.id.pager)
                .registerOnPageChangeCallback(pageChangeListener)
            (activity as StickersActivity).findViewById<TabLayout>(R.id.tabLayoutStickerCategory)
                .getTabAt(FIRST_TAB)!!
                .text = getString(R.string.stickers)
            (activity as StickersActivity).findViewById<TabLayout>(R.id.tabLayoutStickerCategory)
                .getTabAt(FIRST_TAB + 1)!!
                .text = getString(R.string.favourites)
            applyTabFonts((activity as StickersActivity).findViewById(R.id.tabLayoutStickerCategory))

            // show sticker category initially
            requireView().findViewById<ViewPager2>(R.id.pager)
                .setCurrentItem(FIRST_TAB, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val pageChangeListener: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                try {
                    // Switches on the pager's current item, not on the position argument. Any
                    // index other than 0 or 1 does nothing.
                    when (requireView().findViewById<ViewPager2>(R.id.pager).currentItem) {
                        FIRST_TAB -> {
                            val stickerCategoryFragment =
                                topPagerAdapter.fragments[FIRST_TAB] as StickerCategoryFragment
                            stickerCategoryFragment.updateAppBarElevation()
                        }

                        FIRST_TAB + 1 -> {
                            val stickersFragment =
                                topPagerAdapter.fragments[FIRST_TAB + 1] as StickersFragment
                            stickersFragment.updateToolbarElevation()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    override fun onDestroyView() {
        // Runs before super, while the view still exists for requireView.
        requireView().findViewById<ViewPager2>(R.id.pager)
            .unregisterOnPageChangeCallback(pageChangeListener)
        super.onDestroyView()
    }

    /**
     * Hands out the fragment instances stored in fragments instead of creating new ones. The page
     * count is the list size, which is why both fragments are added before the adapter is set on
     * the pager.
     */
    private inner class TopPagerAdapter(activity: AppCompatActivity) :
        FragmentStateAdapter(activity) {
        val fragments: ArrayList<Fragment>

        init {
            fragments = ArrayList()
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.main_tab, container, false)
    }

    companion object {
        const val FIRST_TAB = 0
    }
}
