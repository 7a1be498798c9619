package com.talrivo.views

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView

/**
 * A looping video player for the tutorial dialogs: playVideo starts a clip, the listener hears
 * when it is ready, when the view is tapped (to toggle) and when playback fails.
 */
class SimpleVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs) {

    interface Listener {
        fun onVideoReady()
        fun toggleVideo()
        fun onError(ex: Exception)
    }

    private var listener: Listener? = null

    fun setErrorTracker(listener: Listener?) {
        this.listener = listener
        // The click listener reads listener at tap time, so after release() a tap does nothing.
        setOnClickListener { this.listener?.toggleVideo() }
    }

    fun playVideo(uri: Uri) {
        try {
            setOnPreparedListener { player ->
                player.isLooping = true
                listener?.onVideoReady()
            }
            setOnErrorListener { _, what, extra ->
                listener?.onError(Exception("video error $what/$extra"))
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                true
            }
            setVideoURI(uri)
            start()
        } catch (e: Exception) {
            listener?.onError(e)
        }
    }

    fun stop() {
        stopPlayback()
    }

    fun release() {
        stopPlayback()
        listener = null
    }
}
