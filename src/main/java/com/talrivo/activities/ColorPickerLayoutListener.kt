/*
 * After the color picker is laid out, this listener unregisters itself and sets the selector to
 * the picker's own selected point.
 */
package com.talrivo.activities

import android.view.ViewTreeObserver
import com.talrivo.R
import com.skydoves.colorpickerview.ColorPickerView

internal class ColorPickerLayoutListener(
    private val activity: WorkSpaceActivity
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        activity.findViewById<ColorPickerView>(R.id.colorPickerView).viewTreeObserver.removeOnGlobalLayoutListener(this)

        // selectedPoint must be non-null here: the !! calls throw otherwise, and nothing catches
        // it.
        activity.findViewById<ColorPickerView>(R.id.colorPickerView).setSelectorPoint(
            activity.findViewById<ColorPickerView>(R.id.colorPickerView).selectedPoint!!.x,
            activity.findViewById<ColorPickerView>(R.id.colorPickerView).selectedPoint!!.y
        )

    }
}
