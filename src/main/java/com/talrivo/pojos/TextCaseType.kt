/*
 * Five text case constants; Java serialization stores enums by name, so renaming one breaks stored
 * values.
 */
package com.talrivo.pojos

enum class TextCaseType {
    NONE, TITLE_CASE, UPPER_CASE, LOWER_CASE, DEFAULT
}
