/*
 * Runs one of two jobs chosen by kind. Kinds 0 and 1 do the same thing: they scroll the editor's
 * option list to a stored index. Any other kind passes the result of a call on a FirebaseMessaging
 * instance to a ResultHandler.
 */
package app.listeners

import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ResultHandler
import com.google.firebase.messaging.FirebaseMessaging
import com.talrivo.R
import com.talrivo.activities.WorkSpaceActivity
import kotlin.jvm.internal.Ref

internal class TaskRunnable(
    private val target: Any,
    private val extra: Any,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as WorkSpaceActivity
                val gradientIndex = extra as Ref.IntRef
                // The index is read from the Ref when the runnable runs, not when it is built; -1
                // is turned into 0.
                val idx2: Int = gradientIndex.element
                val rv = activity.findViewById<RecyclerView>(R.id.recyclerPanelOptions)
                rv.scrollToPosition(if (idx2 != -1) idx2 else 0)
            }
            1 -> {
                val activity = target as WorkSpaceActivity
                val gradientIndex = extra as Ref.IntRef
                val idx2: Int = gradientIndex.element
                val rv = activity.findViewById<RecyclerView>(R.id.recyclerPanelOptions)
                rv.scrollToPosition(if (idx2 != -1) idx2 else 0)
            }
            else -> {
                val firebase = target as FirebaseMessaging
                val handler = extra as ResultHandler
                // A thrown exception is routed to setException instead of propagating out of run.
                try {
                    handler.setResult(firebase.a())
                } catch (e: Exception) {
                    handler.setException(e)
                }
            }
        }
    }
}
