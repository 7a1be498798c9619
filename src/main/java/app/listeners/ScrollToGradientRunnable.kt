/*
 * Scrolls the workspace gradient list to the index held in a shared IntRef. The index is read when
 * run rather than when the runnable is built, and -1 maps to position 0.
 */
package app.listeners

import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.activities.WorkSpaceActivity
import kotlin.jvm.internal.Ref

class ScrollToGradientRunnable(
    val activity: WorkSpaceActivity,
    val gradientIndex: Ref.IntRef
) : Runnable {
    override fun run() {
        val pos = if (gradientIndex.element == -1) 0 else gradientIndex.element
        activity.findViewById<RecyclerView>(R.id.layoutGradientList).scrollToPosition(pos)
    }
}
