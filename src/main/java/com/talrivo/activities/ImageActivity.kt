/*
 * Builds a pager over the saved files list, opens it at the requested page, wires the share and
 * re-edit buttons to listeners that receive this activity, and staggers the entry animations and
 * the ad check on one main-thread handler. isForeground follows onResume and onPause, and
 * onDestroy clears every pending post on the handler so none runs after the activity is gone.
 */
package com.talrivo.activities

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.talrivo.MyApplication
import com.talrivo.R
import app.data.AppConstants
import app.listeners.ActionClickListener4
import app.listeners.ActivityInitRunnable
import app.listeners.ButtonClickListener
import app.listeners.ClickDispatcher
import app.listeners.DelayedAnimationRunnable
import app.listeners.ImageActionClickListener
import app.listeners.ImageItemClickListener
import app.listeners.ImagePageChangeListener
import app.listeners.ImageWhatsAppRevealRunnable
import app.listeners.MultiActionClickListener2
import app.listeners.SocialIconAnimRunnable
import app.listeners.ViewAnimationRunner
import java.io.File

/**
 * Viewer of the saved works: a pager over AppConstants.filesList opened at the "index" extra, with
 * share buttons and, for works that have a saved config, a re-edit button.
 */
class ImageActivity : BaseActivity() {

    @JvmField
    var selectedPosition: Int = 0
    @JvmField
    var lastClickTime: Long = 0
    /**
     * True only between onResume and onPause.
     */
    @JvmField
    var isForeground: Boolean = false
    @JvmField
    var pagerAdapter: ImagePagerAdapter? = null

    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        selectedPosition = intent.getIntExtra("index", 0)
        // An out-of-range index falls back to the first page: index 7 with 5 files becomes 0, and
        // so does any index with an empty list.
        if (selectedPosition < 0 || selectedPosition >= AppConstants.filesList.size) selectedPosition = 0

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // The adapter holds the same list object as AppConstants.filesList, so a change to that
        // list needs notifyDataSetChanged on this adapter.
        pagerAdapter = ImagePagerAdapter(this, AppConstants.filesList)
        viewPager.adapter = pagerAdapter
        val pageChangeListener = ImagePageChangeListener(this)
        viewPager.addOnPageChangeListener(pageChangeListener)
        // false jumps to the page without a scroll animation.
        viewPager.setCurrentItem(selectedPosition, false)
        // The pager reports no selection for the page it opens on, so the first page is told here.
        if (AppConstants.filesList.size > 0) pageChangeListener.onPageSelected(selectedPosition)

        findViewById<AppCompatImageView>(R.id.imageViewWhatsApp).setOnClickListener(ActionClickListener4(this, 0))
        findViewById<AppCompatImageView>(R.id.imageViewInstagram).setOnClickListener(ClickDispatcher(this, 1))
        findViewById<AppCompatImageView>(R.id.imageViewFacebook).setOnClickListener(MultiActionClickListener2(this, 1))
        findViewById<AppCompatImageView>(R.id.imageViewShare).setOnClickListener(ImageActionClickListener(this, 0))
        // The title and the re-edit image share one listener of kind 1, so both taps act the same.
        findViewById<ImageView>(R.id.toolbar_title).setOnClickListener(ButtonClickListener(this, 1))
        findViewById<ImageView>(R.id.img_reedit_pro).setOnClickListener(ButtonClickListener(this, 1))

        // The pager and the share icons come in one after the other.
        handler.postDelayed(ViewAnimationRunner(this, 0), 100)
        // Delays rise in 100 ms steps, from 100 to 400 ms, which sets the order.
        handler.postDelayed(ImageWhatsAppRevealRunnable(this), 200)
        handler.postDelayed(DelayedAnimationRunnable(this, 0), 300)
        handler.postDelayed(SocialIconAnimRunnable(this, 0), 400)
        // The ad check runs a moment after the viewer opens, and only if it is still in front.
        handler.postDelayed(ActivityInitRunnable(this, 1), 1000)
    }

    override fun onResume() {
        super.onResume()
        isForeground = true
    }

    override fun onPause() {
        isForeground = false
        super.onPause()
    }

    override fun onDestroy() {
        // Drops the delayed animations and ad check still pending, so none runs on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /** Interstitial for users without Plus, once per opening of the viewer. */
    fun showAd() {
        try {
            // Plus users never see it; AD_STATUS equal to 1 also turns it off, and any error while
            // showing is only logged.
            if (MyApplication.instance.isPremium()) return
            if (getUserData().getInt("AD_STATUS") != 1) {
                MyApplication.instance.getFacebookAdUtils().showInterstitial()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** One page per saved image; a tap opens it full screen. */
    class ImagePagerAdapter(@JvmField val context: ImageActivity, @JvmField val files: ArrayList<File>) : PagerAdapter() {

        override fun getCount(): Int = files.size

        /**
         * instantiateItem returns the page view itself as its key, so identity is the test.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(context as Context)
            imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            // Glide tied to the activity stops the load when the activity is destroyed.
            Glide.with(context).load(files[position]).into(imageView)
            imageView.setOnClickListener(ImageItemClickListener(context, this, position))
            container.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The pager removes pages it no longer keeps; instantiateItem builds them again when
            // they are reached.
            container.removeView(obj as View)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
        const val DEFAULT_FLAG = 0
        const val requestCode = 0
    }
}
