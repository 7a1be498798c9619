package com.talrivo.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.listeners.ActionClickListener5
import app.listeners.IntroPageChangeListener
import com.talrivo.R
import com.talrivo.utils.CoroutineAsyncTask

/**
 * The intro shown on the first start: three pages in a ViewPager and a continue button that moves
 * to the next page (ActionClickListener5 kind 0). On the last page the button runs IntroTask,
 * which marks the intro as seen (INTRO_SET) and opens the home screen.
 */
class IntroActivity : BaseActivity() {

    /**
     * Page count and order come from this array. The last entry is the page where the button runs
     * IntroTask.
     */
    private val pages = intArrayOf(R.layout.intro_page_1, R.layout.intro_page_2, R.layout.intro_page_3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        val viewPager = findCachedView(R.id.viewPager) as ViewPager
        viewPager.adapter = IntroPagerAdapter()
        viewPager.addOnPageChangeListener(IntroPageChangeListener(this))
        // The button and its image both run the same action.
        findCachedView(R.id._BTN_CONTINUE)!!.setOnClickListener(ActionClickListener5(this, 0))
        findCachedView(R.id._IMG_CONTINUE)!!.setOnClickListener(ActionClickListener5(this, 0))
    }

    inner class IntroPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = pages.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The view is inflated without attaching and added here, because the pager expects
            // instantiateItem to add the page and return it.
            val view = LayoutInflater.from(container.context).inflate(pages[position], container, false)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    /**
     * Run from the last page: stores INTRO_SET, then opens MainActivity and closes the intro.
     */
    inner class IntroTask : CoroutineAsyncTask<Void, Void, Void?>() {
        override fun doInBackground(vararg params: Void): Void? {
            // Written in the background. onPostExecute runs afterwards, so the flag is stored
            // before the home screen opens.
            storeUserData.putBoolean("INTRO_SET", true)
            return null
        }

        override fun onPostExecute(result: Void?) {
            startActivity(
                Intent(activity, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            finish()
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
