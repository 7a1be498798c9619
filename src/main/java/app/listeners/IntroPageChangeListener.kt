/*
 * Changes the intro screen's continue button as the pager moves. Page index 2 shows the done image
 * and the lbl_done text. Every other index shows the next image and the msg_continue text. Scroll
 * offsets and scroll-state changes are ignored.
 */
package app.listeners

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.talrivo.R
import com.talrivo.activities.IntroActivity

class IntroPageChangeListener(private val activity:IntroActivity) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(i: Int, v: Float, px: Int) {}
    override fun onPageSelected(i: Int) {
        // The check is for exactly index 2, so the done look appears only on the third page.
        if (i==2){
            (activity.findViewById<View>(R.id._IMG_CONTINUE) as AppCompatImageView).setImageResource(R.drawable.nav_done_bg)
            (activity.findViewById<View>(R.id._BTN_CONTINUE) as AppCompatTextView).text=activity.resources.getString(R.string.lbl_done)
        }else{
            (activity.findViewById<View>(R.id._IMG_CONTINUE) as AppCompatImageView).setImageResource(R.drawable.nav_next_bg)
            (activity.findViewById<View>(R.id._BTN_CONTINUE) as AppCompatTextView).text= activity.resources.getString(R.string.msg_continue)
        }
    }

    override fun onPageScrollStateChanged(i: Int) {}
}
