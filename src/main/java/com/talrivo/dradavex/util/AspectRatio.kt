/*
 * Defines aspect ratios as width-to-height pairs, including one copied from editor state and one
 * with no fixed ratio.
 */
package com.talrivo.dradavex.util

import app.data.EditorState

enum class AspectRatio(var widthRatio: Float, var heightRatio: Float) {
    /**
     * These values are read once, when the enum first loads; later EditorState changes reach it
     * only if these var fields are reassigned.
     */
    ASPECT_ORIGINAL(EditorState.scaleX, EditorState.scaleY),
    ASPECT_FREE(-1f, -1f),      // -1f: no fixed ratio
    ASPECT_SQUARE(1f, 1f),
    ASPECT_2_3(2f, 3f),
    ASPECT_3_4(3f, 4f),
    ASPECT_4_5(4f, 5f),
    ASPECT_9_16(9f, 16f),
    ASPECT_3_2(3f, 2f),
    ASPECT_4_3(4f, 3f),
    ASPECT_5_4(5f, 4f),
    ASPECT_16_9(16f, 9f)
}
