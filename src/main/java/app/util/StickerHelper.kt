package app.util

import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import app.sticker.StickerTouchListener
import com.google.android.gms.internal.ads.bn0
import com.google.android.gms.internal.ads.gp0
import com.google.android.gms.internal.ads.mf0
import com.google.android.gms.internal.ads.nf0
import com.google.android.gms.internal.measurement.v_2
import com.google.android.play.core.assetpacks.x_2
import com.talrivo.views.sticker.TextStickerView
import java.util.Collections
import org.json.JSONException
import org.json.JSONObject
import y7.a_2
import z5.k1_2
import z5.m1_2

/**
 * Holds no fields, so the companion's three instances behave identically.
 */
class StickerHelper:a_2,gp0,x_2,StickerTouchListener,k1_2{

    companion object{
        val INSTANCE_A = StickerHelper()
        val ADAPTER_A = mf0(1)
        val ADAPTER_B = nf0(2)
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
     * Identity mapping that returns its argument unchanged.
     */
    override fun a(i: Int): Int {
        return i
    }

    override fun c(bundle: Bundle?) {
        // Level 3 is Log.DEBUG; the bundle is ignored and only a debug message may be written.
        val loggable = Log.isLoggable("FirebaseCrashlytics", 3)

        if (loggable) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    override fun g(obj: Any) {
        val bn0 = obj as bn0
        bn0.m0(g9.b_2.r(11, null, null))
    }

    override fun zza_2(): Any? {
        // reads the static holder first so that its class is initialized
        m1_2.b
        return v_2.t.zza().zze()
    }

    override fun onActionDown(textStickerView: TextStickerView, event: MotionEvent) {
    }

    override fun onActionUp(textStickerView: TextStickerView, event: MotionEvent) {
        // mirrors the current sticker horizontally around its center
        val sticker = textStickerView.currentSticker
        if (sticker != null) {
            // Writes the sticker's center into midPoint, which becomes the flip pivot.
            sticker.getCenterPoint(textStickerView.midPoint)
            val matrix = sticker.matrix
            val point = textStickerView.midPoint
            // Negative x scale about the center flips in place; isFlipped toggles to stay in step.
            matrix.preScale(-1.0f, 1.0f, point.x, point.y)
            sticker.isFlipped = !sticker.isFlipped
            val listener = textStickerView.onStickerOperationListener
            listener?.onStickerFlipped(sticker)
            // Redraw so the flip becomes visible.
            textStickerView.invalidate()
        }
    }

    override fun onActionMove(textStickerView: TextStickerView, event: MotionEvent) {
    }

}
