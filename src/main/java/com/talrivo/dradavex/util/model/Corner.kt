/*
 * Names the four rectangle corners, with NONE when no corner applies.
 */
package com.talrivo.dradavex.util.model

enum class Corner {
    NONE,
    TOP_RIGHT,
    TOP_LEFT,
    BOTTOM_RIGHT,
    BOTTOM_LEFT
}
