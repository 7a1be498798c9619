/*
 * Sticker touch listener whose touch-up mirrors the view's current sticker, redraws it and tells
 * the view's operation listener. The companion holds three separate shared instances, two constant
 * arrays and a parser that turns a named JSON array into a read-only list of strings. The class
 * has no fields, so its instances behave the same.
 */
package app.util

import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import app.sticker.StickerTouchListener
import com.talrivo.views.sticker.TextStickerView
import java.util.Collections
import org.json.JSONException
import org.json.JSONObject

class StickerHelper:StickerTouchListener{

    companion object{
        /**
         * Three distinct objects; the class holds no state, so they differ only by identity.
         */
        val INSTANCE_A = StickerHelper()
        val INSTANCE_B = StickerHelper()
        val INSTANCE_C = StickerHelper()
        val SCALE_FACTORS = floatArrayOf(
            1.0f, 1.0f, 1.0909091f, 0.90909094f, 1.4545455f, 1.2121212f,
            2.1818182f, 1.8181819f, 2.909091f, 2.4242425f, 1.6363636f,
            1.3636364f, 1.939394f, 1.6161616f, 1.3333334f, 1.5f, 2.0f
        )
        val START_CODE = byteArrayOf(0, 0, 0, 1)
        @Throws(JSONException::class)
        fun parseStringList(json: JSONObject, name: String): List<String>? {
            val array = json.optJSONArray(name)
            if (array != null) {
                val list = ArrayList<String>(array.length())
                for (i in 0 until array.length()) {
                    list.add(array.getString(i))
                }
                return Collections.unmodifiableList(list)
            }
            return null
        }
    }

    /**
     * Returns its argument unchanged.
     */
    fun a(i: Int): Int {
        return i
    }

    /**
     * The bundle is never read; when the FirebaseCrashlytics tag is loggable at level 3
     * (Log.DEBUG), it only writes a debug message.
     */
    fun c(bundle: Bundle?) {
        val loggable = Log.isLoggable("FirebaseCrashlytics", 3)

        if (loggable) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    override fun onTouchDown(textStickerView: TextStickerView, event: MotionEvent) {
    }

    override fun onTouchUp(textStickerView: TextStickerView, event: MotionEvent) {
        // mirrors the current sticker horizontally around its center
        val sticker = textStickerView.currentSticker
        if (sticker != null) {
            // midPoint is handed to calcCenter before it is read below as the flip pivot.
            sticker.calcCenter(textStickerView.midPoint)
            val matrix = sticker.matrix
            val point = textStickerView.midPoint
            // Negative x scale about the center flips in place; flipX toggles to stay in step.
            matrix.preScale(-1.0f, 1.0f, point.x, point.y)
            sticker.flipX = !sticker.flipX
            val listener = textStickerView.onStickerOperationListener
            // The view's listener is optional and is notified only when one is set.
            listener?.onStickerFlipped(sticker)
            // Requests a redraw so the flipped matrix shows on screen.
            textStickerView.invalidate()
        }
    }

    override fun onTouchMove(textStickerView: TextStickerView, event: MotionEvent) {
    }

}
