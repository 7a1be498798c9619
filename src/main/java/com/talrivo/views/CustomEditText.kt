/*
 * Provides an EditText that reports each key event reaching onKeyPreIme to one optional listener,
 * then lets normal key handling go on.
 */
package com.talrivo.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class CustomEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    private var keyImeListener: KeyImeListener? = null

    /**
     * Listener notified whenever a key event reaches this EditText before the IME handles it
     */
    interface KeyImeListener {
        fun onImeDismissed()
    }

    /**
     * Fires for every keyCode and key action, not only for dismissal keys; returning false leaves
     * the event for the IME and the view to handle as usual.
     */
    override fun onKeyPreIme(
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        if (keyImeListener != null) {
            keyImeListener!!.onImeDismissed()
        }
        return false
    }

    fun setKeyImeChangeListener(listener: KeyImeListener?) {
        // Only one listener is kept; a new one replaces the old one, and null stops the callbacks.
        keyImeListener = listener
    }
}
