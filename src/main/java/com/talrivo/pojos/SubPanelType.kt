/*
 * Enumerates twenty-two panel kinds; ordinals follow declaration order, so reordering constants
 * changes each ordinal.
 */
package com.talrivo.pojos

enum class SubPanelType {
    NONE,
    COLOR,
    TEXT_STYLE,
    ADJUST,
    OPACITY,
    TINT,
    BORDER,
    FONT,
    FILTER,
    SHADOW,
    ROTATE,
    HEX,
    COLORSEEKBAR,
    GRADIENT,
    ADDFONT,
    SPACE,
    ALIGN,
    FORMAT,
    PICKER,
    MOVE,
    SCALE,
    STICKER
}
