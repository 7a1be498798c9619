/*
 * Scrolls the workspace gradient list to the index held in a shared IntRef, read when the task
 * runs rather than when it was created.
 */
package app.listeners

import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.activities.WorkSpaceActivity
import kotlin.jvm.internal.Ref

class ScrollToGradientTask(
    val activity: WorkSpaceActivity,
    val gradientIndex: Ref.IntRef
) : Runnable {

    override fun run() {
        val element = gradientIndex.element
        // -1 is treated as no selection and scrolls to the top.
        activity.findViewById<RecyclerView>(R.id.ten_text).scrollToPosition(if (element == -1) 0 else element)
    }
}
