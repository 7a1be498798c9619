/*
 * Has the same shape as Files, but is built from pxTemplate and originalTemplate types.
 */
package com.talrivo.pojos

import java.io.Serializable

data class FilesTemplate(
    val _100px: pxTemplate,
    val _128px: pxTemplate,
    val _200px: pxTemplate,
    val _400px: pxTemplate,
    val original: originalTemplate
) : Serializable
