package com.talrivo.dradavex.inputview

/**
 * Which side a size input edits.
 */
enum class SizeInputViewType {
    WIDTH,
    HEIGHT
}
