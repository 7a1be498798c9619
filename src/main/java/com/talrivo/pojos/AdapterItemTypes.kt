/*
 * Ten constants that label kinds of list items; reordering them changes each constant's ordinal.
 */
package com.talrivo.pojos

enum class AdapterItemTypes {
    TYPE_ITEM, TYPE_AD, TYPE_PROMO, TYPE_FEATURE, TYPE_POPULAR, TYPE_PROGRESS, TYPE_RATE, TYPE_SHARE
    ,TYPE_INSTA,TYPE_PREMIUM
}
