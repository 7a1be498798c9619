/*
 * Runnable that scrolls the rv_fontcolor list to the row held in a shared Ref.IntRef, using row 0
 * when that index is -1.
 */
package app.listeners

import androidx.recyclerview.widget.RecyclerView

import com.talrivo.R
import com.talrivo.activities.WorkSpaceActivity

import kotlin.jvm.internal.Ref

class GradientScrollRunnable(
    private val activity: WorkSpaceActivity,
    private val gradientIndex: Ref.IntRef
) : Runnable {
    override fun run() {
        activity.findViewById<RecyclerView>(R.id.rv_fontcolor)
            .scrollToPosition(if (gradientIndex.element == -1) 0 else gradientIndex.element)
    }
}
