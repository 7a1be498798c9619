/*
 * Names a fixed set of element kinds as enum constants.
 */
package com.talrivo.pojos

enum class ElementType {
    /**
     * Ordinals follow declaration order, from 0 for NONE to 10 for OTHER.
     */
    NONE, BACKGROUND, BG, DRAW, STRO, MASK, OBJ, TX, STK, O, OTHER
}
