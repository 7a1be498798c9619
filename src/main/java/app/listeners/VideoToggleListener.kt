/*
 * Reacts to events from the dialog's video view: it makes the view fully opaque once the video is
 * ready, restarts playback on each toggle, and prints errors.
 */
package app.listeners

import android.net.Uri
import android.view.View
import com.talrivo.R
import com.talrivo.views.SimpleVideoView
import kotlin.jvm.internal.Ref

internal class VideoToggleListener(
    private val dialogView: View,
    private val toggleState: Ref.IntRef,
    private val videoUrl: String
) : SimpleVideoView.Listener {

    override fun onVideoReady() {
        val v = dialogView.findViewById<SimpleVideoView>(R.id.videoView2)
        v.alpha = 1f
    }

    override fun toggleVideo() {
        // toggleState flips between 1 and 0 on each call, yet both branches restart the video from
        // videoUrl. ItemClickListener sets the state to 1 before playback starts.
        if (toggleState.element == 1) {
            toggleState.element = 0
            val v = dialogView.findViewById<SimpleVideoView>(R.id.videoView2)
            v.playVideo(Uri.parse(videoUrl))
        } else {
            toggleState.element = 1
            val v = dialogView.findViewById<SimpleVideoView>(R.id.videoView2)
            v.playVideo(Uri.parse(videoUrl))
        }
    }

    override fun onError(ex: Exception) {
        ex.printStackTrace()
    }
}
