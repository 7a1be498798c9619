package com.talrivo.snappysmoothscroller

/**
 * This enum holds the type of snap that the user wanted the view scrolled to.
 */
enum class SnapType {
    /**
     * This will snap the view to the start of the parent.
     */
    START,

    /**
     * This will snap the view to the end of the parent.
     */
    END,

    /**
     * This will snap the view to the center of the parent.
     */
    CENTER,
    /**
     * Unlike the others this has no doc, and no layout manager here selects it.
     */
    VISIBLE
}
