/*
 * Adds setLeft/setTop/setRight/setBottom over RectF's public edge fields, for callers that set
 * properties by setter name. @Keep retains these setters through code shrinking.
 */
package com.talrivo.dradavex.util.model

import android.graphics.RectF

import androidx.annotation.Keep

@Keep
class AnimatableRectF : RectF() {

    fun setLeft(left: Float) {
        this.left = left
    }

    fun setTop(top: Float) {
        this.top = top
    }

    fun setRight(right: Float) {
        this.right = right
    }

    fun setBottom(bottom: Float) {
        this.bottom = bottom
    }
}
