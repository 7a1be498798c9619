/*
 * Names the four rectangle sides, with NONE when no side applies.
 */
package com.talrivo.dradavex.util.model

enum class Edge {
    NONE,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
